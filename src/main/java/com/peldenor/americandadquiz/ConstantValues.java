/*
 * Holds static settings shared by the screens: the question file names, the category list that
 * CategoryScreen walks to build one button per entry, and base font sizes for tablet and phone.
 * Each size getter looks up a multiplier for the stored "fontSize" label, multiplies the base size
 * by it, and truncates the product to an int. Both branches of the themedFont test yield the same
 * base size, so the result depends only on the device class and the fontSize label.
 */
package com.peldenor.americandadquiz;

import java.util.Arrays;
import java.util.List;

// Constant values
class ConstantValues {
    // All the files
    static List<String> fileNames = Arrays.asList(
            "americandadquestions.txt"
    );

    // All the categories to be used in the game
    static List<MyCategory> categories = Arrays.asList(
            new MyCategory("AMERICANDADTRIVIA", "Trivia"),
            new MyCategory("AMERICANDADQUOTES", "Quotes"),
            new MyCategory("AMERICANDADMWEP", "Missing Words: Episodes")
    );


    // Sizes of the font on tablet
    static int MENUBUTTONTABLETSIZE = 60;
    static int PLAYBUTTONTABLETSIZE = 60;
    static int APPNAMETABLETSIZE = 110;
    static int CORRECTANSWERTABLETSIZE = 45;

    // Sizes of the font on phone
    static int MENUBUTTONPHONESIZE = 20;
    static int PLAYBUTTONPHONESIZE = 40;
    static int APPNAMEPHONESIZE = 50;
    static int CORRECTANSWERPHONESIZE = 20;

    /**
     * Base sizes for category buttons, which CategoryScreen reads through the two getters below.
     */
    static int tabletCategoryButtonSize = 45;
    static int phoneCategoryButtonSize = 22;

    static int smallTabletSize = 36;
    static int mediumTabletSize = 40;
    static int largeTabletSize = 45;

    static int smallPhoneSize = 20;
    static int mediumPhoneSize = 22;
    static int largePhoneSize = 24;

    /**
     * Example: a tablet with "Large" gives 45 * 1.5 = 67.5, which the int cast truncates to 67.
     */
    static int getTabletCategoryButtonFontSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? tabletCategoryButtonSize : tabletCategoryButtonSize) * fontSizeMultiplier);
    }

    static int getPhoneCategoryButtonFontSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? phoneCategoryButtonSize : phoneCategoryButtonSize) * fontSizeMultiplier);
    }

    static int getSmallTabletSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? smallTabletSize : smallTabletSize) * fontSizeMultiplier);
    }

    static int getMediumTabletSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? mediumTabletSize : mediumTabletSize) * fontSizeMultiplier);
    }

    static int getLargeTabletSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? largeTabletSize : largeTabletSize) * fontSizeMultiplier);
    }


    /**
     * CategoryScreen uses this for its back button, title and coin count on phones; with "Small"
     * it gives 20 * 0.5 = 10.
     */
    static int getSmallPhoneSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? smallPhoneSize : smallPhoneSize) * fontSizeMultiplier);
    }

    static int getMediumPhoneSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? mediumPhoneSize : mediumPhoneSize) * fontSizeMultiplier);
    }

    static int getLargePhoneSize(boolean themedFont, String fontSize){
        double fontSizeMultiplier = getFontSizeMultiplier(fontSize);

        return (int)((themedFont? largePhoneSize : largePhoneSize) * fontSizeMultiplier);
    }


    /**
     * Labels must match exactly, including case and the space in "Extra Large".
     */
    static double getFontSizeMultiplier(String fontSize){
        switch (fontSize) {
            case "Large":
                return 1.5;

            case "Small":
                return 0.5;

            case "Extra Large":
                return 2.0;

            // An unrecognised label falls through to 1.0 along with "Default", but a null fontSize
            // throws in the String switch before any case is reached.
            case "Default":
                // Same size, so user set to default, same as nothing being chosen
            default:
                return 1.0;
        }
    }

}
