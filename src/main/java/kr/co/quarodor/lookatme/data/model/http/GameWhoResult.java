/*
 * Records a who game: the GameResult scores, a questionTime value, and an eager collection of
 * GameWhoResultItem rows that ORMLite loads with the parent and sorts ascending by orderIndex.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameWhoResult extends GameResult {

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "orderIndex")
    ForeignCollection<GameWhoResultItem> results;

    @DatabaseField
    Long questionTime;

    public ForeignCollection<GameWhoResultItem> getResults() {
        return results;
    }

    public List<GameWhoResultItem> getResultsList() {
        // Returns a new empty list instead of null when no collection is attached.
        return (results == null) ? new ArrayList<GameWhoResultItem>() : (List<GameWhoResultItem>) Util.foreignCollectionToList(results);
    }

    public void setResults(ForeignCollection<GameWhoResultItem> results) {
        this.results = results;
    }

    public Long getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(Long questionTime) {
        this.questionTime = questionTime;
    }
}
