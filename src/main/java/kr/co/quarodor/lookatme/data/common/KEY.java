/*
 * Groups string key constants into nested static classes by record kind, so callers write a key as
 * KEY.User.nickName instead of a bare literal. All but two constants hold the same text as their
 * own identifier. Nothing here keeps state or does work. Every member is a static final String
 * initialised from a literal, so Java inlines the value into each caller at compile time, and a
 * changed value reaches a caller only after that caller is recompiled.
 */
package kr.co.quarodor.lookatme.data.common;

public class KEY {


    /**
     * Keys for a game progress record: its own id and creation time, the game and owner it belongs
     * to, and its start and end dates.
     */
    public static class GameProgressDate {
        public static final String startDate = "startDate";
        public static final String endDate = "endDate";
        public static final String gameId = "gameId";
        public static final String ownerId = "ownerId";
        public static final String id = "id";
        public static final String createdDate = "createdDate";
    }

    //eventlog
    public static class EventLog {
        /**
         * Three numbered value slots and a date slot sit beside logType; the keys themselves give
         * the slots no fixed meaning.
         */
        public static final String id = "id";
        public static final String createdDate = "createdDate";
        public static final String logType = "logType";
        public static final String value1 = "value1";
        public static final String value2 = "value2";
        public static final String value3 = "value3";
        public static final String dateValue = "dateValue";
    }

    /**
     * 캐릭터 카드 변경 내용
     */
    public static class CharacterCard {
        /**
         * Besides id and creation time, a card entry is keyed by theme and stickerNum.
         */
        public static final String id = "id";
        public static final String theme = "theme";
        public static final String stickerNum = "stickerNum";
        public static final String createdDate = "createdDate";
    }

    /**
     * Photo, game-result and game keys share this one namespace. Several values, such as
     * accessKey, gameId and dailyMissionKey, repeat text used by other groups, yet each is its own
     * constant, so changing one here leaves the others as they are.
     */
    public static class Upload {
        public static final String accessKey = "accessKey";
        public static final String app_password = "app_password";
        public static final String photo = "photo";
        public static final String area = "area";
        //photo result
        public static final String resultState = "resultState";
        public static final String photos = "photos";
        public static final String right = "right";
        //gameResultHead
        public static final String gameId = "gameId";
        public static final String startTime = "startTime";
        public static final String endTime = "endTime";
        public static final String level = "level";
        public static final String score = "score";
        public static final String plusScore = "plusScore";
        public static final String totalScore = "totalScore";
        public static final String totalScorePrivate = "totalScorePrivate";
        public static final String scorePrivate = "scorePrivate";
        public static final String records = "records";
        public static final String gameTitle = "gameTitle";
        public static final String levelScore = "levelScore";
        public static final String dailyMissionKey = "dailyMissionKey";
        public static final String bonus = "bonus";
        public static final String mission = "mission";
        public static final String ruby = "ruby";
        public static final String ruby_get = "ruby_get";
        public static final String ruby_use = "ruby_use";
        public static final String coupon = "coupon";
        public static final String item = "item";
        /**
         * A Java identifier cannot begin with a digit, so day_1 and day_7 carry the values 1day
         * and 7day; they are the only constants in KEY whose name and value differ.
         */
        public static final String day_1 = "1day";
        public static final String day_7 = "7day";
        public static final String mission_3day = "mission_3day";

        //game
        public static final String guide = "guide";
        public static final String questionA = "questionA";
        public static final String questionB = "questionB";
        public static final String question = "question";
        public static final String questionCount = "questionCount";
        public static final String questionTime = "questionTime";
        public static final String answer = "answer";
        public static final String fileName = "fileName";
        public static final String fileName1 = "fileName1";
        public static final String fileName2 = "fileName2";
        public static final String results = "results";
        public static final String success = "success";
        public static final String mode = "mode";

        public static final String skip = "skip";
        public static final String type = "type";
        public static final String count = "count";

        public static final String emotion = "emotion";
    }

    /**
     * sendState and sendTime have the same values in GameResult, and sendState also in Photo, so
     * reading them through any of these groups gives the same text.
     */
    public static class HttpBaseModel {
        public static final String sendState = "sendState";
        public static final String sendTime = "sendTime";
    }

    /**
     * id and user_id are two different strings; user_id is the same text used by DailyMission,
     * DailyMissionGamesOrder and GameResult.
     */
    public static class User {
        public static final String id = "id";
        public static final String accessKey = "accessKey";
        public static final String name = "name";
        public static final String nickName = "nickName";
        public static final String createdDate = "createdDate";
        public static final String date = "date";
        public static final String user_id = "user_id";
    }

    /**
     * Like EventLog, it has three numbered value slots, plus type and a checked key.
     */
    public static class UserEvent {
        public static final String id = "id";
        public static final String type = "type";
        public static final String value1 = "value1";
        public static final String value2 = "value2";
        public static final String value3 = "value3";
        public static final String createdDate = "createdDate";
        public static final String checked = "checked";
    }

    public static class DailyMissionGamesOrder {
        public static final String id = "id";
        public static final String dailyMissionKey = "dailyMissionKey";
        public static final String user_id = "user_id";
        public static final String gamesOrder = "gamesOrder";

    }

    public static class GameResult {
        public static final String id = "id";
        public static final String dailyMissionKey = "dailyMissionKey";
        public static final String user_id = "user_id";
        public static final String sendState = "sendState";
        public static final String sendTime = "sendTime";
    }

    /**
     * Transfer-related keys (sendState, inZipFile, needHttpUpload) sit beside the file keys
     * fileName and filePath and the position key orderIndex.
     */
    public static class Photo {
        public static final String id = "id";
        public static final String ownerId = "ownerId";
        public static final String orderIndex = "orderIndex";
        public static final String photoType = "photoType";
        public static final String fileName = "fileName";
        public static final String filePath = "filePath";
        public static final String galleryAvailable = "galleryAvailable";
        public static final String sendState = "sendState";

        public static final String inZipFile = "inZipFile";
        public static final String needHttpUpload = "needHttpUpload";

        public static final String createdDate = "createdDate";
    }

    /**
     * dailyMissionKey has the same value here as in Upload, DailyMissionGamesOrder and GameResult.
     */
    public static class DailyMission {
        public static final String user_id = "user_id";
        public static final String id = "id";
        public static final String endTime = "endTime";
        public static final String dailyMissionKey = "dailyMissionKey";
    }
}
