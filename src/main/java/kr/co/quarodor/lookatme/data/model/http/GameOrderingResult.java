/*
 * Holds an ordering game's result, whose items are loaded eagerly and sorted by createdDate rather
 * than orderIndex. It replaces the base graph score and level-up check with sums over its items.
 * Each item contributes the private score of its last answer, taken from getScorePrivateForDelete.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameOrderingResult extends GameResult {

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "createdDate")
    ForeignCollection<GameOrderingResultItem> results;

    public ForeignCollection<GameOrderingResultItem> getResults() {
        return results;
    }

    public List<GameOrderingResultItem> getResultsList() {
        return (results == null) ? new ArrayList<GameOrderingResultItem>() : (List<GameOrderingResultItem>) Util.foreignCollectionToList(results);
    }

    public void setResults(ForeignCollection<GameOrderingResultItem> results) {
        this.results = results;
    }

    @Override
    public Long getGraphScore() {
        Long thisPoint = 0L;

        List<GameOrderingResultItem> resultsList = getResultsList();
        for (GameOrderingResultItem result : resultsList) {
            thisPoint += result.getScorePrivateForDelete();
        }

        return thisPoint;
    }

    @Override
    public boolean isLevelUpEnabledScore() {
        Long maxPoint = 200L;
        // 200 * 0.8 gives a threshold of 160, against the 320 used in GameResult.
        Long limitPoint = (long) (maxPoint * .8);

        Long thisPoint = 0L;

        List<GameOrderingResultItem> resultsList = getResultsList();
        for (GameOrderingResultItem result : resultsList) {
            thisPoint += result.getScorePrivateForDelete();
        }

        // Example: three items whose last answers carry private scores of 50, 60 and 40 sum to
        // 150, below 160, so this returns false; with no items the sum is 0.
        return thisPoint >= limitPoint;
    }

}
