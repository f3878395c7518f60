/*
 * Stores an expression game's outcome: the GameResult scores plus GameExpressionResultItem
 * children, loaded eagerly with the parent and sorted ascending by orderIndex.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameExpressionResult extends GameResult {

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "orderIndex")
    ForeignCollection<GameExpressionResultItem> results;

    public ForeignCollection<GameExpressionResultItem> getResults() {
        return results;
    }

    public List<GameExpressionResultItem> getResultsList() {
        // Returns a new empty list instead of null when the collection is unset.
        return (results == null) ? new ArrayList<GameExpressionResultItem>() : (List<GameExpressionResultItem>) Util.foreignCollectionToList(results);
    }
}
