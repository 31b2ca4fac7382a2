package garnonor.farsikeyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class RPS_SOFT_KEYBOARD_ThemeName { //Store the different theme name 

    static
    public String[] ThemesArray = new String[]{
    	"Clouds", 
    	"Magic Love", 
    	"Pinkbow",
    	"Summer Sea",
		"SummerNew",
		"SummerNew",
    "SummerNew"
    };
	
    /**
     * The list is built from the array, so it includes the repeated "SummerNew" entries. Later
     * changes to the array are not reflected in it.
     */
    public static ArrayList<String> ThemesName = new ArrayList<String>(Arrays.asList(ThemesArray)); //All the Themes Name Store in this
	
}
