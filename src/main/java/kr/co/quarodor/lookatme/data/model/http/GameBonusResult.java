/*
 * Bonus-game result whose items ORMLite loads eagerly as a foreign collection sorted ascending by
 * orderIndex. getResultsList returns them as a list, or a new empty list when the collection was
 * never loaded.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameBonusResult extends GameResult {
    @ForeignCollectionField(eager = true, orderAscending=true, orderColumnName="orderIndex")
    ForeignCollection<GameBonusResultItem> results;

    public GameBonusResult() {
        super();
    }

    public ForeignCollection<GameBonusResultItem> getResults() {
        return results;
    }

    public List<GameBonusResultItem> getResultsList() {
        if (results == null) {
            return new ArrayList<GameBonusResultItem>();
        } else {
            return (List<GameBonusResultItem>) Util.foreignCollectionToList(results);
        }
    }
}
