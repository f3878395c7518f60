/*
 * Stores a capturing game's outcome: the GameResult score fields plus GameCapturingResultItem
 * child rows. ORMLite loads those rows eagerly with the parent and sorts them ascending by their
 * orderIndex column.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameCapturingResult extends GameResult {

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "orderIndex")
    ForeignCollection<GameCapturingResultItem> results;

    public ForeignCollection<GameCapturingResultItem> getResults() {
        return results;
    }

    public List<GameCapturingResultItem> getResultsList() {
        // Falls back to a new empty list when no collection is attached, so callers can loop
        // without a null check.
        return (results == null) ? new ArrayList<GameCapturingResultItem>() : (List<GameCapturingResultItem>) Util.foreignCollectionToList(results);
    }

    public void setResults(ForeignCollection<GameCapturingResultItem> results) {
        this.results = results;
    }
}
