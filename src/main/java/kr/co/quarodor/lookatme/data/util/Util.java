/*
 * Static helpers for joining and splitting comma-separated values, shuffling copies of lists,
 * mapping indexes to letters, formatting and parsing dates, and drawing random integers. One
 * Random seeded from the clock is shared by random, copyListWithShuffled and
 * makeShuffledIndexList, so their results differ between runs.
 */
package kr.co.quarodor.lookatme.data.util;

import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Util {

    private static Random rand = new Random( System.currentTimeMillis() );

    /**
     * Joins the string form of each element with commas and no spaces; [1, 2, 3] gives "1,2,3",
     * and an empty list gives an empty string.
     */
    public static String makeArrayToString(List<?> list) {

        final StringBuffer sb = new StringBuffer();
        boolean isFirst = true;

        for(Object constraint : list) {
            if (isFirst == false) {
                sb.append(",");
            } else {
                isFirst = false;
            }

            sb.append(constraint);
        }

        return sb.toString();
    }

    /**
     * The result is the fixed-size list from Arrays.asList, so calls that add or remove items
     * throw. String.split also drops trailing empty items, so "1,2,," gives ["1", "2"].
     */
    public static List<String> makeStringToList(String commaString){
        String[] strings = commaString.split(",");
        return Arrays.asList(strings);
    }

    /**
     * Copies the collection's current elements into a new ArrayList that is detached from the
     * collection.
     */
    public static List<?> foreignCollectionToList( ForeignCollection<?> collection) {
        ArrayList<?> result = new ArrayList(Collections.unmodifiableCollection(collection));
        return result;
    }

    /**
     * The input keeps its order; only the copy is shuffled, and both are logged side by side.
     */
    public static List<?> copyListWithShuffled( List<?> target ) {
        ArrayList<?> copiedList = new ArrayList<>(target);
        Collections.shuffle( copiedList, rand );
        Log.d(Util.class.toString(),"Original : " + makeArrayToString(target) +  " => Shuffle : " + makeArrayToString(copiedList) );
        return copiedList;
    }

   /**
    * Each element must parse as an integer, or Integer.valueOf throws NumberFormatException.
    * Values 0 to 5 map to A to F, and any other value adds nothing, so "0", "2", "7" gives "AC".
    */
   public static String makeIntListToAbcdString(List<String> intList ) {

        StringBuffer result = new StringBuffer();

        for( String valStr : intList ) {
            Integer val = Integer.valueOf( valStr );
            String ch = "";
            switch(val) {

                case 0: ch = "A"; break;
                case 1: ch = "B"; break;
                case 2: ch = "C"; break;
                case 3: ch = "D"; break;
                case 4: ch = "E"; break;
                case 5: ch = "F"; break;
            }

            result.append(ch);
       }

       return result.toString();
   }

   /**
    * Splits on commas first, so "2,0,1" becomes "CAB".
    */
   public static String makeIntListToAbcdString(String intListString ) {
       List<String> result = makeStringToList( intListString );
       return makeIntListToAbcdString( result );
   }

    /**
     * A null date gives null; the pattern writes a four-digit year joined by hyphens, then a space
     * and the time joined by colons.
     */
    public static String dateToString_yyMMdd_HHmmss(Date d) {

        String s;

        if( d == null ) {
            s = null;
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = df.format(d);
        }
        return s;
    }

    public static String dateToString_yyMMdd_HHmmss_SS(Date d) {

        String s;

        if( d == null ) {
            s = null;
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            s = df.format(d);
        }
        return s;
    }

    public static String dateToString_yyMMdd_HHmmss_Underbar(Date d) {

        String s;

        if( d == null ) {
            s = null;
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmmss_SSS");
            s = df.format(d);
        }
        return s;
    }

    public static String dateToString_yyMMdd(Date d) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }

    /**
     * Returns null when the text cannot be parsed; the stack trace is printed instead of the
     * exception being thrown.
     */
    public static Date stringToDate_yyMMdd(String ds)  {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
            try {
                result = df.parse(ds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }



    /**
     * Cuts the time to midnight in the default time zone by formatting only year, month and day
     * and parsing that text back.
     */
    public static Date strip_HHmmss(Date date)  {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        String onlyDayString = df.format( date );
        Date onlyDay = null;

        try {
            onlyDay = df.parse(onlyDayString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return onlyDay;
    }



    /**
     * Adds whole calendar days in the default time zone; a negative dayCount moves backward, and
     * month and year boundaries roll over.
     */
    public static Date dateAfterDay(Date targetDate, int dayCount)  {

        Calendar cal = Calendar.getInstance();
        cal.setTime(targetDate);
        cal.add(Calendar.DAY_OF_MONTH, dayCount);
        return cal.getTime();
    }



    /**
     * Both bounds are inclusive: random(1, 4) calls nextInt(4), which gives 0 to 3, and adding 1
     * gives 1 to 4. endValue must not be below startValue, since nextInt rejects a bound of zero
     * or less.
     */
    public static int random(int startValue, int endValue) {

        int result = (rand.nextInt(endValue + 1 - startValue)) + startValue;
        return result;
    }

    /**
     * Gives 0 through size minus 1, so a three-element list gives [0, 1, 2]; only the size of
     * target is used.
     */
    public static List<Integer> makeIndexList(List target) {
        List<Integer> rightList = new ArrayList<>();

        for( int i = 0; i < target.size(); i++ ) {
            rightList.add(i);
        }

        return rightList;
    }

    /**
     * Gives a random order of the target's positions without changing target itself.
     */
    public static List<Integer> makeShuffledIndexList(List target) {
        return (List<Integer>) copyListWithShuffled( makeIndexList(target) );
    }
}
