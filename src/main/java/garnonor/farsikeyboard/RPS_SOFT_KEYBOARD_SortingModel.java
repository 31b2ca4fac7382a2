/*
 * Plain holder pairing a word with an int position; both fields are public and mutable.
 */
package garnonor.farsikeyboard;

public class RPS_SOFT_KEYBOARD_SortingModel {

    public int position; //The position of the word
    public String word;
	
    
   public RPS_SOFT_KEYBOARD_SortingModel(String word , int position) {
		this.word=word;
		this.position=position;
	}
	
}
