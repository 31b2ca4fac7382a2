package garnonor.farsikeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds a word suggestion from the ordered keys of a swipe: it grows prefixes from the first key
 * using later keys, keeping only prefixes that some candidate word starts with.
 */
public class RPS_SOFT_KEYBOARD_ClassOfSwipe {
	public String longestString = ""; // this string will be set as a suggested
										// string!

	int index;
	// listOfMatchingWords is a list of words that matches with the input
	private ArrayList<String> listOfMatchingWords;
	ArrayList<String> finalResults = new ArrayList<String>();
	// input is a list of chars (keys matched with swipe)
	char[] input;
	// first is the first key of the swipe and last is the last key of the swipe
	String first, last;
	public String[] dict;

	// constructor
	public RPS_SOFT_KEYBOARD_ClassOfSwipe(String[] ourDict) {
		dict = ourDict;
		// Until a swipe yields something, the first dictionary entry is the suggestion; an empty
		// dict array throws here.
		longestString = dict[0];

	}

	// findWord is the main function of this class! it gets a list of words
	// which match with the swipe, along with the characters of the swipe.
	// The result is returned in longestString and all candidates are
	// collected in finalResults
	public String findWord(ArrayList<String> listMatchingWords,
			int swipeIndexCutter, char[] input) {
		this.input = input;
		this.listOfMatchingWords = listMatchingWords;
		// The first and last swipe keys anchor every candidate; an empty input array throws here.
		first = input[0] + "";
		last = input[input.length - 1] + "";

		ArrayList<RPS_SOFT_KEYBOARD_SortingModel> firstChars = new ArrayList<RPS_SOFT_KEYBOARD_SortingModel>();
		// adding all keys that its combination with the first key in swipe is
		// in the list of matching words
		for (index = 1; index < input.length; index++) {
			// A two-character seed is kept only if some candidate both starts with it and ends
			// with the last key, so seeds that cannot finish the swipe are dropped early.
			if (checkPossible((first + this.input[index]).toCharArray())) {

				// This compares a String against SortingModel entries, so it never finds a match
				// and duplicate seeds can be added.
				if (!firstChars.contains((first + this.input[index]))) {
					firstChars.add(new RPS_SOFT_KEYBOARD_SortingModel(first
							+ this.input[index], index));
				}
			}
		}

		// Results from the previous swipe are cleared only after seeding; when no seed survives
		// nothing below runs, and the suggestion is the first dictionary entry, as before any swipe.
		finalResults.clear();
		longestString = dict[0];

		// a recursive operation to get suggestion list form the beginning
		if (firstChars.size() > 0) {
			recursiveOperation(firstChars);
		}
		return longestString;
	}

	// recursiveOperation makes recursive operations to make a suggestion from
	// the beginning of the swipe until we get a good result.
	private void recursiveOperation(
			ArrayList<RPS_SOFT_KEYBOARD_SortingModel> firstChars) {
		// Each level appends one later key to every prefix, so positions strictly increase and the
		// depth is at most input.length levels.
		ArrayList<RPS_SOFT_KEYBOARD_SortingModel> resultList = new ArrayList<RPS_SOFT_KEYBOARD_SortingModel>();
		for (RPS_SOFT_KEYBOARD_SortingModel model : firstChars) {
			// A prefix that already used the last key of the swipe is complete and becomes a
			// result.
			if (model.position + 1 == input.length) {
				finalResults.add(model.word);
			} else {

				for (int i = model.position + 1; i < input.length; i++) {
					if (checkPossible(
							(model.word + input[i]).toCharArray(), false)) {
						resultList.add(new RPS_SOFT_KEYBOARD_SortingModel(
								model.word + input[i], i));
					}
				}
			}
		}

		// Recursion stops at the first level where no prefix can be extended; the last complete
		// result found wins, otherwise the first prefix of this level is used.
		if (resultList.size() >= 1) {
			recursiveOperation(resultList);
		} else if (finalResults.size() > 0) {
			longestString = finalResults.get(finalResults.size() - 1);
		} else {
			longestString = firstChars.get(0).word;
			for (RPS_SOFT_KEYBOARD_SortingModel model : firstChars) {
				finalResults.add(model.word);
			}
		}

	}

	// check if a word has any possibility to be a match with the word written
	// by the swipe
	private boolean checkPossible(char[] checkWord) {
		String ptn = "";
		for (char c : checkWord) {
			ptn += c;
		}
		boolean isAnyMatch = false;
		for (String st : listOfMatchingWords) {
			// Stops at the first candidate that has the prefix and ends with the last key; an
			// empty candidate list gives false.
			if (st.startsWith(ptn) && st.endsWith(last)) {
				isAnyMatch = true;
			} else {
				isAnyMatch = false;
			}
			if (isAnyMatch) {
				break;
			}
		}
		return isAnyMatch;
	}

	// check if a word has any possibility to be a match with the word written
	// by the swipe but it will not check the last character too.
	// This function is for making recursive calls!
	private boolean checkPossible(char[] checkWord, boolean checkwithoutlast) {
		String ptn = "";
		for (char c : checkWord) {
			ptn += c;
		}
		boolean isAnyMatch = false;
		for (String st : listOfMatchingWords) {
			isAnyMatch = st.startsWith(ptn);

			if (isAnyMatch) {
				break;
			}
		}
		return isAnyMatch;
	}

	// Make the finalResult unique
	public ArrayList<String> getSuggestionList() {
		// Duplicates are removed through a HashSet, so the returned order is not the order the
		// results were found in.
		if (finalResults != null) {
			Set<String> hs = new HashSet<String>();
			hs.addAll(finalResults);
			finalResults.clear();
			finalResults.addAll(hs);

		}

		return finalResults;

	}

}
