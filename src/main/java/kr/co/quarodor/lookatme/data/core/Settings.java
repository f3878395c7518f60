/*
 * Holds process-wide configuration in static fields: database name and version, startup flags,
 * virtual-user values, a server address, per-game question counts and scores, and the model-class
 * list used by DatabaseHelper and DatabaseConfigUtil. The mutable flags are plain statics shared
 * by the whole process, so a setter has to run before the code that reads its flag;
 * DatabaseHelper's constructor, for example, reads the recreate flag. The nested classes only
 * group constants and fields.
 */
package kr.co.quarodor.lookatme.data.core;

import java.util.Date;

import kr.co.quarodor.lookatme.data.model.CharacterCard;
import kr.co.quarodor.lookatme.data.model.DailyMissionGamesOrder;
import kr.co.quarodor.lookatme.data.model.EventLog;
import kr.co.quarodor.lookatme.data.model.GameProgress;
import kr.co.quarodor.lookatme.data.model.Preference;
import kr.co.quarodor.lookatme.data.model.User;
import kr.co.quarodor.lookatme.data.model.UserEvent;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResult;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResult;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResult;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResult;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResult;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItemAnswer;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResult;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResult;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;
import kr.co.quarodor.lookatme.data.model.http.ThemeChange;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;
import kr.co.quarodor.lookatme.data.util.Util;

public class Settings {
    /**
     * Passed to DatabaseHelper as the schema version. Raising it while it stays below 100, for
     * example from 48 to 49, makes onUpgrade drop and recreate every table.
     */
    private static final Integer dataBaseVersion = 48;
    private static final String dataBaseName = "lookatme.db";
    /**
     * Private and reached only through isUseVirtualUser and setUseVirtualUser, while the flags
     * below are public and can also be assigned directly.
     */
    private static Boolean useVirtualUser = false;

    /**
     * DatabaseHelper's constructor reads this; when true, every new helper drops and recreates all
     * tables, erasing stored rows.
     */
    public static Boolean recreateDatabaseEveryStartup = false;
    public static Boolean useCreateRandomGamesWithDailyMission = true;
    public static Boolean useRandomGameLevel = false;

    //virtual user
    public static String virtualUserAccessKey = "YOUR_ACCESS_KEY";
    public static String virtualUserPassword = "YOUR_PASSWORD";
    public static Integer virtualUserTheme = 0;
    public static Integer virtualUserSex = 0;
    public static String virtualUserName = "금동이";

    public static Integer getDataBaseVersion() {
        return dataBaseVersion;
    }

    public static String getDataBaseName() {
        return dataBaseName;
    }

    public static Boolean isUseVirtualUser() {
        return useVirtualUser;
    }

    public static void setUseVirtualUser(Boolean useVirtualUser) {
        Settings.useVirtualUser = useVirtualUser;
    }

    /**
     * Returns whether the database is recreated on every startup.
     */
    public static Boolean isRecreateDatabaseEveryStartup() {
        return recreateDatabaseEveryStartup;
    }

    /**
     * A Boolean wrapper, so null is accepted here, but DatabaseHelper unboxes this flag and would
     * then throw NullPointerException.
     */
    public static void setRecreateDatabaseEveryStartup(Boolean recreateDatabaseEveryStartup) {
        Settings.recreateDatabaseEveryStartup = recreateDatabaseEveryStartup;
    }

    public static Boolean getUseCreateRandomGamesWithDailyMission() {
        return useCreateRandomGamesWithDailyMission;
    }

    public static void setUseCreateRandomGamesWithDailyMission(Boolean useCreateRandomGamesWithDailyMission) {
        Settings.useCreateRandomGamesWithDailyMission = useCreateRandomGamesWithDailyMission;
    }

    public static Boolean isUseRandomGameLevel() {
        return useRandomGameLevel;
    }

    public static void setUseRandomGameLevel(Boolean useRandomGameLevel) {
        Settings.useRandomGameLevel = useRandomGameLevel;
    }

    public static class PreferenceSettings {
        /**
         * Evaluated once, when PreferenceSettings is first initialised, so it keeps that day's
         * date for the rest of the process instead of following the clock.
         */
        public static final String startDateString = Util.dateToString_yyMMdd(new Date());
        /**
         * Parsed back from startDateString, so it holds only what that string keeps, computed in
         * the same class-initialisation step.
         */
        public static final Date startDate = Util.stringToDate_yyMMdd(startDateString);
        /**
         * 7 × 8 = 56 days, the same span as totalPeriodWeeks; the two are separate literals, so
         * changing one does not change the other.
         */
        public static final int totalPeriodDays = 7 * 8;
        public static final int totalPeriodWeeks = 8;
        public static final long registerDefaultScore = 1000;
        public static final int maxLevel = 18;
    }

    public static class ServerSettings {
        public static String serverUrl = "http://api.example/lookatme/json/";
    }

    /**
     * maxQuestionCount times scorePerQuestionItem gives 4 × 25 = 100 here, compared with 400 for
     * capturing (5 × 80), expression (1 × 400), situation and who (10 × 40), 800 for follow (2 ×
     * 400) and 200 for bonus (1 × 200).
     */
    public static class GameOrdering {
        public static final int maxQuestionCount = 4;
        public static final int maxAnswerCount = 2;
        public static final int scorePerQuestionItem = 25;
        public static final int passCount = 4;
    }


    public static class GameCapturing {
        public static final int maxQuestionCount = 5;
        public static final int scorePerQuestionItem = 80;
    }

    public static class GameExpression {
        public static final int maxQuestionCount = 1;
        public static final int scorePerQuestionItem = 400;
    }

    public static class GameSituation {
        public static final int maxQuestionCount = 10;
        public static final int maxSampleCount = 9;
        public static final int scorePerQuestionItem = 40;
    }

    public static class GameWho {
        public static final int maxQuestionCount = 10;
        public static final int scorePerQuestionItem = 40;
    }

    public static class GameFollow {
        public static final int maxQuestionCount = 2;
        public static final int scorePerQuestionItem = 400;
    }

    public static class GameBonus {
        public static final int maxQuestionCount = 1;
        public static final int scorePerQuestionItem = 200;
    }

    /**
     * 지정된 데이터 클래스를 테이블로 생성
     * 테이블 추가 삭제 시 호출 함수 체크
     */
    private static final Class<?>[] modelClasses = {
            User.class,
            Preference.class,
            DailyMission.class,
            DailyMissionGamesOrder.class,
            GameProgress.class,
            GameOrderingResult.class,
            GameOrderingResultItem.class,
            GameOrderingResultItemAnswer.class,
            GameCapturingResult.class,
            GameCapturingResultItem.class,
            GameExpressionResult.class,
            GameExpressionResultItem.class,
            GameSituationResult.class,
            GameSituationResultItem.class,
            GameWhoResult.class,
            GameWhoResultItem.class,
            GameFollowResult.class,
            GameFollowResultItem.class,
            GameBonusResult.class,
            GameBonusResultItem.class,
            Photo.class,
            EventLog.class,
            UserEvent.class,

            CharacterCard.class,
            ThemeChange.class
    };

    /**
     * Returns the shared array itself, not a copy. DatabaseHelper creates and drops tables in this
     * order, and DatabaseConfigUtil's main writes its config file from the same list, so a class
     * added here gets a table the next time tables are created.
     */
    public static Class<?>[] getModelClasses() {
        return modelClasses;
    }
}
