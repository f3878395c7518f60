/*
 * Read access to the four score totals of score-bearing models.
 */
package kr.co.quarodor.lookatme.data.model.base;

public interface ScoreInterface {
    public Long getScore();
    @Deprecated
    public Long getEtcScore();
    public Long getScorePrivate();
    public Long getLevelScore();
}
