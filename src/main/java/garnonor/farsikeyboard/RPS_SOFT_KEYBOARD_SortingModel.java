package garnonor.farsikeyboard;

public class RPS_SOFT_KEYBOARD_SortingModel {

    public int position; //The position of the word
    public String word;
	
    
   /**
    * i is stored as position.
    */
   public RPS_SOFT_KEYBOARD_SortingModel(String word , int i) {
		this.word=word;
		this.position=i;
	}
	
}
