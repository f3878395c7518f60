/*
 * Fills two integer lists for a sample game question: each gets a set number of copies of the
 * question value, the rest is padded with other random values, and both are then shuffled.
 */
package kr.co.quarodor.lookatme.data.util;

import java.util.ArrayList;
import java.util.List;

public class TestUtil {

    /**
     * Both lists are changed in place, and nothing happens when maxValue is zero or less. Example:
     * questionValue 3, maxValue 4, filterLeftCount 1 and range 1 to 5 give left one 3 plus three
     * values drawn from 1, 2, 4 and 5, then shuffled.
     */
    public static void makeGameSituationSampleQuestion(int questionValue, int maxValue,
                                                       ArrayList<Integer> left, ArrayList<Integer> right,
                                                       int answer,
                                                       int filterLeftCount, int filterRightCount,
                                                       int fromRandom, int toRandom)
    {
        if( maxValue <= 0 )
        {

        }
        else
        {
            while (left.size() < filterLeftCount) {
                left.add(questionValue);
            }

            while (right.size() < filterRightCount) {
                right.add(questionValue);
            }


            // Draws equal to questionValue are thrown away, so new random entries never repeat the
            // question value.
            while (left.size() < maxValue ) {
                int randomInt = Util.random(fromRandom, toRandom);

                if (randomInt != questionValue) {
                    left.add(randomInt);
                }
            }


            while (right.size() < maxValue ) {
                int randomInt = Util.random(fromRandom, toRandom);

                if (randomInt != questionValue) {
                    right.add(randomInt);
                }
            }

            List<Integer> leftAll = (List<Integer>) Util.copyListWithShuffled(left);
            List<Integer> rightAll = (List<Integer>) Util.copyListWithShuffled(right);
            // The shuffled copies replace the contents of the caller's lists; no new lists are
            // returned.
            left.removeAll(left);
            right.removeAll(right);
            left.addAll(leftAll);
            right.addAll(rightAll);
        }
    }
}
