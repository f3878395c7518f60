/*
 * Stores and updates the app's local data through an ORMLite DatabaseHelper: the current user, the
 * single Preference row, photos, event logs, user events, character cards, rubies, daily missions
 * and the results of seven mini-games numbered 0 to 6. One DataProvider is cached per Context in a
 * static map, and each one holds an adapter per area; every adapter calls back into the same
 * provider through its DP field. A game answer goes from a game adapter into DailyMissionAdapter,
 * which finds or creates the day's DailyMission, adds the scores to the game result, the User and
 * the mission, and closes the game once enough answers exist. Closing a game or a whole day then
 * triggers sticker creation, level-up checks and ruby bonuses. Nearly every method starts from
 * getCurrentUser, which reads the access key kept in Preference, so createNewUser must store that
 * key before user-scoped rows are written.
 */
package kr.co.quarodor.lookatme.data.core;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.quarodor.lookatme.data.common.CODE;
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
import kr.co.quarodor.lookatme.data.model.http.GameResult;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResult;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResult;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;
import kr.co.quarodor.lookatme.data.model.http.ThemeChange;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;
import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;
import kr.co.quarodor.lookatme.data.util.Util;
import kr.co.quarodor.lookatme.http.APIDebugger;

public class DataProvider
{

    /**
     * Keyed by Context as HashMap defines equality; a cached entry keeps its Context and its
     * helper reachable until releaseSharedInstance removes it, and nothing here synchronizes
     * access to the map.
     */
    private static Map<Context, DataProvider> sharedInstances = new HashMap<Context, DataProvider>();

    /**
     * Adds a provider only when the context has none, so repeated calls keep the first instance
     * and do not take extra helpers from OpenHelperManager through the constructor.
     */
    public static void createSharedInstance(Context context)
    {
        if (!sharedInstances.containsKey(context))
        {
            sharedInstances.put(context, new DataProvider(context));
        }
    }

    /**
     * Releases the helper of the context's provider and then drops the map entry; an unknown
     * context is ignored. OpenHelperManager counts helper users, so this release balances the
     * getHelper call made when the provider was constructed.
     */
    public static void releaseSharedInstance(Context context)
    {
        if (sharedInstances.containsKey(context))
        {
            DataProvider targetDp = sharedInstances.get(context);
            targetDp.releaseHelper(targetDp.helper);
            sharedInstances.remove(context);
        }
    }

    /**
     * Unlike createSharedInstance this always returns a provider, creating and caching one on a
     * miss, so callers can use it without calling createSharedInstance first.
     */
    public static DataProvider getSharedInstance(Context context)
    {
        DataProvider newDp = null;
        if (sharedInstances.containsKey(context))
            newDp = sharedInstances.get(context);
        else
        {
            newDp = new DataProvider(context);
            sharedInstances.put(context, newDp);
        }
        return newDp;
    }

    /**
     * Releases every cached provider, then builds a fresh one for the given context while the
     * Settings recreate-database flag is forced to true, and restores whatever value the flag had
     * before.
     */
    public static void resetDatabase(Context context)
    {
        while (!sharedInstances.isEmpty())
        {
            // A new iterator is taken on each pass because releaseSharedInstance removes the entry
            // from the map; advancing an older HashMap iterator after that removal would throw
            // ConcurrentModificationException.
            Iterator<Context> keys = sharedInstances.keySet().iterator();
            if (keys.hasNext())
            {
                Context con = keys.next();
                releaseSharedInstance(con);
            }
        }

        // Saving and restoring the flag keeps the forced value in effect only while the next
        // provider and its helper are created.
        boolean oldRecreate = Settings.isRecreateDatabaseEveryStartup();
        Settings.setRecreateDatabaseEveryStartup(true);
        DataProvider.createSharedInstance(context);
        Settings.setRecreateDatabaseEveryStartup(oldRecreate);
    }

    private Context context = null;

    /**
     * The helper is fetched at construction; created and destroyed change only when a helper came
     * back, and getHelper reads both to choose its error message.
     */
    public DataProvider(Context context)
    {
        this.context = context;

        helper = getHelperInternal(this.context);
        if (helper != null)
        {
            created = true;
            destroyed = false;
        }
    }

    /**
     * Null until the constructor obtains a helper and again after releaseHelper; getHelper throws
     * instead of handing out null.
     */
    private DatabaseHelper helper = null;
    // we use this to catch programming errors

    boolean created = false;
    /**
     * Only the constructor writes these flags; after releaseHelper, created stays true and
     * destroyed stays false.
     */
    boolean destroyed = false;

    /**
     * Each adapter gets this provider and reaches the database only through it, so all adapters of
     * one provider share its helper and its current user lookup.
     */
    RubyAdapter rubyAdapter = new RubyAdapter(this);;

    public RubyAdapter getRubyAdapter()
    {
        return rubyAdapter;
    }

    CharacterCardAdapter characterCardAdapter = new CharacterCardAdapter(this);

    public CharacterCardAdapter getCharacterCardAdapter()
    {
        return characterCardAdapter;
    }

    /**
     * Also used directly by createNewUser, checkAttendence and the other adapters to write
     * UserEvent rows through its private add methods, which Java allows because all these classes
     * are nested in DataProvider.
     */
    UserEventAdapter userEventAdapter = new UserEventAdapter(this);

    public UserEventAdapter getUserEventAdapter()
    {
        return userEventAdapter;
    }

    /**
     * The game adapters read this field directly to call the private addGameEndTime once their
     * finish count is reached.
     */
    DailyMissionAdapter dailyMissionAdapter = new DailyMissionAdapter(this);

    public DailyMissionAdapter getDailyMissionAdapter()
    {
        return dailyMissionAdapter;
    }

    GameOrderingAdapter gameOrderingAdapter = new GameOrderingAdapter(this);

    public GameOrderingAdapter getGameOrderingAdapter()
    {
        return gameOrderingAdapter;
    }

    GameCapturingAdapter gameCapturingAdapter = new GameCapturingAdapter(this);

    public GameCapturingAdapter getGameCapturingAdapter()
    {
        return gameCapturingAdapter;
    }

    GameExpressionAdapter gameExpressionAdapter = new GameExpressionAdapter(this);

    public GameExpressionAdapter getGameExpressionAdapter()
    {
        return gameExpressionAdapter;
    }

    GameSituationAdapter gameSituationAdapter = new GameSituationAdapter(this);

    public GameSituationAdapter getGameSituationAdapter()
    {
        return gameSituationAdapter;
    }

    GameWhoAdapter gameWhoAdapter = new GameWhoAdapter(this);

    public GameWhoAdapter getGameWhoAdapter()
    {
        return gameWhoAdapter;
    }

    GameFollowAdapter gameFollowAdapter = new GameFollowAdapter(this);

    public GameFollowAdapter getGameFollowAdapter()
    {
        return gameFollowAdapter;
    }

    GameBonusAdapter gameBonusAdapter = new GameBonusAdapter(this);

    public GameBonusAdapter getGameBonusAdapter()
    {
        return gameBonusAdapter;
    }

    /**
     * Obtains the helper class to use from the OpenHelperManager.
     */
    protected DatabaseHelper getHelperInternal(Context context)
    {

        // OpenHelperManager hands back its shared helper instance and raises its usage count, so
        // every provider for any context works on the same database helper.
        DatabaseHelper newHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Log.d("DATA", "{}: got new helper {} from OpenHelperManager");

        return newHelper;
    }

    /**
     * Releases the helper obtained with the getHelperInternal method and clears the reference to it.
     */
    protected void releaseHelper(DatabaseHelper helper)
    {
        // The helper argument is not read; OpenHelperManager.releaseHelper lowers the shared usage
        // count and closes the helper when it reaches zero. Clearing the field makes later
        // getHelper calls on this provider throw.
        OpenHelperManager.releaseHelper();
        Log.d("DATA", "{}: helper {} was released, set to null");
        this.helper = null;
    }

    /**
     * Returns the helper for this context, or throws an IllegalStateException if it is not available.
     */
    public DatabaseHelper getHelper()
    {
        // Example: after releaseSharedInstance the helper is null while created is true and
        // destroyed is false, so the third message is the one thrown.
        if (helper == null)
        {
            if (!created)
            {
                throw new IllegalStateException("A call has not been made to onCreate() " + "yet so the helper is null");
            }
            else if (destroyed)
            {
                throw new IllegalStateException("A call to onDestroy has already been made " + "and the helper cannot be used after that point");
            }
            else
            {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        }
        else
        {
            return helper;
        }
    }

    /**
     * Empty private method that only divides the class into sections; nothing in this class calls
     * it.
     */
    private void __________DEFAULT_DATA__________()
    {
    }

    /**
     * Resolves the user by querying User rows whose accessKey equals the key stored in Preference;
     * when several rows share the key, the first one returned wins.
     */
    public User getCurrentUser()
    {
        Preference pref = getPreference();

        User currentUser = null;
        if (null == null)
        {
            // A null or empty key means no user has been registered, and the method falls through
            // with currentUser still null.
            String currentUserKey = pref.getCurrentUserKey();
            if (currentUserKey != null && currentUserKey.length() > 0)
            {
                try
                {
                    Dao<User, Integer> userDao = getHelper().getDao(User.class);
                    java.util.Map<java.lang.String, java.lang.Object> queryWhere = new HashMap<String, java.lang.Object>();
                    queryWhere.put("accessKey", currentUserKey);
                    java.util.List<User> foundUsers = userDao.queryForFieldValues(queryWhere);
                    if (foundUsers.size() > 0)
                    {
                        currentUser = foundUsers.get(0);
                    }
                    else
                    {
                        Log.d(getClass().toString(), "Cannot found User :" + currentUserKey);
                    }
                }
                catch (Exception e)
                {
                    // Any lookup exception is printed and treated as no user, which can lead into
                    // the virtual-user branch below.
                    e.printStackTrace();
                }
            }
            else
            {
                Log.d(getClass().toString(), "Access Key is Null");
            }
        }

        // USER가 없을 경우에만 현재 사용자 정보를 읽어서 만든다
        if (currentUser == null)
        {
            // 테스트를 위한 가상 User의 생성
            if (Settings.isUseVirtualUser())
            {
                Log.d(getClass().toString(), "CREATE DEFAULT TEST USER");
                // createNewUser returns an existing row for this key, or inserts one and stores
                // the key in Preference, so later getCurrentUser calls find this user instead of
                // entering this branch again.
                currentUser = createNewUser(Settings.virtualUserAccessKey);
                currentUser.setPassword(Settings.virtualUserPassword);
                currentUser.setTheme(Settings.virtualUserTheme);
                currentUser.setSex(Settings.virtualUserSex);
                currentUser.setName(Settings.virtualUserName);
                updateObject(currentUser);
                // Runs after the theme has been saved, because createDefaultCharacterCard reloads
                // the user through getCurrentUser and refuses to build a card when the theme is
                // null or -1.
                getCharacterCardAdapter().createDefaultCharacterCard();
            }
        }
        return currentUser;
    }

    /**
     * Access Key에 해당하는 User를 찾아서 가져오거나, 새로 생성한다
     */
    public User createNewUser(String accessKey)
    {

        // An existing user with the key is returned unchanged and the current-user key in
        // Preference is left as it was; only a newly inserted user becomes the current one.
        User result = null;
        Log.d(getClass().toString(), "This will Create New User : " + accessKey);

        RuntimeExceptionDao<User, Integer> userDao = getUserDao();
        java.util.Map<java.lang.String, java.lang.Object> queryWhere = new HashMap<String, java.lang.Object>();

        // 액세스키에 해당하는 유저를 찾아본다
        queryWhere.put("accessKey", accessKey);
        java.util.List<User> foundUsers = userDao.queryForFieldValues(queryWhere);
        if (foundUsers.size() > 0)
        {
            // 이미 유저가 있는 경우
            Log.d(getClass().toString(), "ALREADY USER EXISTS " + accessKey);
            result = foundUsers.get(0);
        }
        else
        {
            Log.d(getClass().toString(), "IS NEW USER, CREATE IT : " + accessKey);
            try
            {
                User newUser = new User();
                newUser.setAccessKey(accessKey);

                // The row is inserted first so it has an id, and the Preference key is pointed at
                // it before addUserEvent and addLog run, because both attach their record to
                // whatever getCurrentUser returns at that moment.
                createObject(newUser);
                Preference pref = getPreference();
                pref.setCurrentUserKey(newUser.getAccessKey());
                getPreferenceDao().update(pref);

                // 최초 등록 점수 적립
                newUser.addTotalEtcScore(Settings.PreferenceSettings.registerDefaultScore);
                // The register score goes into the etc total and is saved; the UserEvent below
                // records the same amount for the user's event list.
                updateObject(newUser);
                Log.d(getClass().toString(), "ADD REGIST SCORE : " + newUser.getTotalEtcScore());

                userEventAdapter.addUserEvent(CODE.UserEventType.SCORE_ADDED_BY_REGISTER, Settings.PreferenceSettings.registerDefaultScore);

                result = newUser;

                // 최초 실행 시 로그 추가
                addLog(CODE.EventLogType.USER_CREATED);
            }
            catch (Exception e)
            {
                // Any exception leaves result null even when the insert above has already
                // succeeded, so callers may receive null while a row exists.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 현재 사용자가 없으면 true를 반환한다
     */
    public boolean isFirstAppLaunchDev()
    {
        // Unlike isFirstAppLaunch this ignores the password, and calling getCurrentUser may itself
        // create the virtual test user.
        return getCurrentUser() == null;
    }

    /**
     * 이 사용자가 최초 실행하는 앱인지에 대한 여부를 체크한다
     * 
     * @return true : 최초 실행 사용자이다 false : 최초 실행 사용자가 아니다
     */
    public boolean isFirstAppLaunch()
    {
        // True when no user resolves, and true when the user has no password while the
        // virtual-user setting is off. With the setting on, an empty password is filled with the
        // virtual-user profile and saved, so the result becomes false.
        boolean isFirst = true;

        User curUser = getCurrentUser();

        // USER를 조회하지 못한경우에는 최초실행이다
        if (curUser == null)
        {
            isFirst = true;
        }
        else
        {
            // USER 가 있고 비밀번호가 설정되어 있으면 최초실행이 아니다
            String password = curUser.getPassword();
            if (password == null || password.length() < 1)
            {
                // 테스트를 위한 가상 User의 생성
                if (Settings.isUseVirtualUser())
                {
                    curUser.setPassword(Settings.virtualUserPassword);
                    curUser.setTheme(Settings.virtualUserTheme);
                    curUser.setSex(Settings.virtualUserSex);
                    curUser.setName(Settings.virtualUserName);
                    updateObject(curUser);
                    isFirst = false;
                }
            }
            else
            {
                isFirst = false;
            }
        }

        return isFirst;
    }

    /**
     * dailyMissionKey를 입력받아 일수를 반환한다
     */
    public int getDaysCount(String dailyMissionKey)
    {
        // The mission key is parsed as a yyMMdd day by Util.stringToDate_yyMMdd before being
        // compared with the Preference start time.
        Date dailyMissionDate = Util.stringToDate_yyMMdd(dailyMissionKey);
        Date startTime = getPreference().getStartTime();
        // Counts days inclusively from the start: a mission two days after startTime gives
        // 172800000 / 86400000 + 1 = 3. The division truncates before the +1, and Math.abs makes
        // early days positive, so one day before the start gives -1 + 1 = 0 and two days before
        // gives |-2 + 1| = 1.
        int daysCount = Long.valueOf(Math.abs((dailyMissionDate.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24) + 1)).intValue();
        return daysCount;
    }

    /**
     * Treats the Preference table as a single row: the first row from queryForAll is returned, and
     * an empty table gets one inserted with defaults, so callers always receive a Preference.
     */
    public Preference getPreference()
    {
        RuntimeExceptionDao<Preference, Integer> prefDao = getPreferenceDao();
        List<Preference> prefs = prefDao.queryForAll();

        Preference result;
        if (prefs.size() < 1)
        {
            result = new Preference();

            Log.d(getClass().toString(), "CREATE NEW PREFERENCE");
            // 첫 실행 시간과 마지막 실행시간을 현재 시간으로 셋팅
            Date now = new Date();
            result.setFirstAppLaunchedTime(now);
            result.setLatestAppLaunchedTime(now);
            result.setStartTime(Settings.PreferenceSettings.startDate);
            // The end time lies 56 days after the configured start date, the same count as the
            // guide numbers shuffled below.
            Date endTime = Util.dateAfterDay(Settings.PreferenceSettings.startDate, 56);
            result.setEndTime(endTime);

            // 게임4번 가이드를 섞어서 저장해둔다
            List<Integer> expressionGuideList = new ArrayList<Integer>();
            // Guide numbers 1 through 56 are shuffled once when the row is created and persisted
            // as a string, so the order stays the same on every later launch.
            for (int i = 1; i <= 56; i++)
            {
                expressionGuideList.add(i);
            }
            List<Integer> randomExpressionGuideList = (List<Integer>) Util.copyListWithShuffled(expressionGuideList);
            result.setExpressionGuides(Util.makeArrayToString(randomExpressionGuideList));
            // Pushed into CODE.GameExpressionGuide on creation and on every later read, so any
            // getPreference call refreshes that static guide order from the stored string.
            CODE.GameExpressionGuide.setRandomGuides(result.getExpressionGuides());

            prefDao.create(result);
        }
        else
        {
            result = prefs.get(0);

            // 저장된 게임4번 가이드를 설정한다
            CODE.GameExpressionGuide.setRandomGuides(result.getExpressionGuides());
        }

        return result;
    }

    private void __________USER_PROFILE__________()
    {
    }

    /**
     * Like the other profile getters here, this dereferences getCurrentUser directly and throws
     * NullPointerException when no user resolves.
     */
    public String getPassword()
    {
        return getCurrentUser().getPassword();
    }

    /**
     * Null or empty passwords are rejected without touching the database; any other value is saved
     * on the current user and reported as success.
     */
    public boolean setPassword(String password)
    {
        boolean success = true;
        if (password == null || password.length() < 1)
        {
            success = false;
        }
        else
        {
            User curUser = getCurrentUser();
            curUser.setPassword(password);
            updateObject(curUser);
        }
        return success;
    }

    /**
     * With the random-level setting on, each call draws a new value from Util.random(1, 18), so
     * two calls during one answer can return different levels; otherwise the per-game level stored
     * on the user is returned.
     */
    public Integer getGameLevel(Integer gameId)
    {
        Integer level;
        if (Settings.isUseRandomGameLevel())
        {
            int randomLevel = Util.random(1, 18);
            level = randomLevel;
        }
        else
        {
            User curUser = getCurrentUser();
            level = curUser.getLevelForGame(gameId);
        }
        return level;
    }

    public void setUserName(String userName)
    {
        User curUser = getCurrentUser();
        curUser.setName(userName);
        updateObject(curUser);
    }

    public String getUserName()
    {
        return getCurrentUser().getName();
    }

    public void setUserSex(Integer userSex)
    {
        User curUser = getCurrentUser();
        curUser.setSex(userSex);
        updateObject(curUser);
    }

    public Integer getUserSex()
    {
        return getCurrentUser().getSex();
    }

    public String getUserSexString()
    {
        // Converts the stored sex code to text through CODE.UserSex.
        return CODE.UserSex.toString(getCurrentUser().getSex());
    }

    public Integer getTheme()
    {
        return getCurrentUser().getTheme();
    }

    /**
     * The theme is always saved, but the THEME_CHANGED EventLog and the ThemeChange row are
     * written only when the value differs; oldTheme is an int, so a stored null theme throws
     * NullPointerException when unboxed.
     */
    public void setTheme(Integer themeCode)
    {
        User targetUser = getCurrentUser();
        int oldTheme = targetUser.getTheme();
        targetUser.setTheme(themeCode);
        updateObject(targetUser);

        // 테마가 바뀌었을 때에만 기록을 남긴다
        if (themeCode != oldTheme)
        {
            // Both records are written only after the user row is updated, so the ThemeChange
            // refers to the saved user.
            addLog(CODE.EventLogType.THEME_CHANGED);

            // 테마 변경 로그를 남겨둔다
            ThemeChange themeChange = new ThemeChange();
            themeChange.setUser(targetUser);
            themeChange.setTheme(themeCode);
            // ThemeChange rows keep a per-user history of theme selections, one row per actual
            // change.
            RuntimeExceptionDao<ThemeChange, Integer> themeDao = getHelper().getCachedRuntimeExceptionDao(ThemeChange.class);
            themeDao.create(themeChange);
        }
    }

    /**
     * Returns the current user's photos whose galleryAvailable column is 0, newest createdDate
     * first; a SQLException is printed and yields an empty list.
     */
    public List<Photo> getGalleryItems()
    {
        RuntimeExceptionDao<Photo, Integer> dao = getPhotoDao();
        QueryBuilder<Photo, Integer> qb = dao.queryBuilder();
        qb.orderBy("createdDate", false);

        List<Photo> foundPhotos = new ArrayList<Photo>();
        // Each further condition is added with where.and(), so the query reads user_id AND
        // galleryAvailable; ORMLite's Where needs the and() between clauses.
        Where<Photo, Integer> where = qb.where();

        try
        {
            where.eq("user_id", getCurrentUser().getId());
            where.and().eq("galleryAvailable", 0);
            foundPhotos = dao.query(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        Log.d(getClass().toString(), "Gallery Count : " + foundPhotos.size());

        return foundPhotos;
    }

    /**
     * 서버로 전송가능한 사진 리스트를 반환한다
     * <ul>
     * <li>needHttpUpload = 0</li>
     * <li>sendState = 1</li>
     * <li>inZipFile = 1</li>
     * <li>filePath NotNull</li>
     * </ul>
     */
    public List<Photo> getUplodablePhotos()
    {
        // All five conditions in the Javadoc are joined with and(), so a photo must meet every one
        // of them; a SQLException leaves the empty list, and the count is logged either way.
        RuntimeExceptionDao<Photo, Integer> dao = getPhotoDao();
        QueryBuilder<Photo, Integer> qb = dao.queryBuilder();
        qb.orderBy("createdDate", false);

        List<Photo> foundPhotos = new ArrayList<Photo>();
        Where<Photo, Integer> where = qb.where();

        try
        {
            where.eq("user_id", getCurrentUser().getId());
            where.and().eq("needHttpUpload", 0);
            where.and().eq("sendState", CODE.HttpBaseModelSendState.FALSE);
            where.and().eq("inZipFile", 1);
            where.and().isNotNull("filePath");
            foundPhotos = dao.query(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        Log.d(getClass().toString(), "Uplodable Photos Count : " + foundPhotos.size());

        return foundPhotos;
    }

    private void __________SCORES___REWARDS__________()
    {
    }

    /**
     * Both totals are aggregates kept on User; getUserTotalScore is the one used for sticker bands
     * and for the totals copied into DailyMission rows.
     */
    public Long getTotalScore()
    {
        User curUser = getCurrentUser();
        return curUser.getTotalScore();
    }

    public Long getUserTotalScore()
    {
        User curUser = getCurrentUser();
        return curUser.getUserTotalScore();
    }

    /**
     * 출석체크를 하여 새로 출석하였다면 true를, 이미 출석한 일자라면 false를 반환한다
     */
    public boolean checkAttendence(String dailyMissionKey)
    {
        // Grants the daily attendance ruby at most once per user and day, by looking for a
        // USER_ATTENDENCE EventLog whose dateValue equals the parsed day. A query error is printed
        // and treated as no earlier log, so the ruby is then granted.
        boolean addEventLog = true;
        User user = getCurrentUser();

        // 일자만 변환한다
        Date onlyDay = Util.stringToDate_yyMMdd(dailyMissionKey);
        String dateString = dailyMissionKey;

        Log.d(getClass().toString(), "출석체크 시작 ================== " + dateString);

        RuntimeExceptionDao<EventLog, Integer> dao = getHelper().getCachedRuntimeExceptionDao(EventLog.class);
        try
        {
            // current user의 출석체크 로그 중에 일자가 일치하는 것을 찾는다
            QueryBuilder<EventLog, Integer> qb = dao.queryBuilder();
            Where<EventLog, Integer> where = qb.where();
            where.eq("user_id", user.getId());
            where.and().eq("logType", CODE.EventLogType.USER_ATTENDENCE);
            where.and().eq("dateValue", onlyDay);

            // Any matching row means the day was already counted, and the whole grant block below
            // is skipped.
            List<EventLog> foundLogs = dao.query(qb.prepare());
            if (foundLogs.size() > 0)
            {
                // 해당 일자에 이미 출석체크 로그가 있는 경우
                addEventLog = false;
                Log.d(getClass().toString(), dateString + " 은 출석체크 함");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (addEventLog)
        {
            boolean addOneRubyUserEvent = true;
            // 출석체크 로그를 추가하고, 출석체크 성공으로 볼루비 1개를 지급한다
            // 1. 사용자 테이블에 볼루비 1개 추가
            user.addRubyCount(1L);
            // The ruby is saved before getDailyMission runs; that call may close earlier missions
            // and save the user through another User instance, so the refresh below reloads the
            // stored row before its count is copied.
            updateObject(user);

            DailyMission dm = dailyMissionAdapter.getDailyMission(dailyMissionKey);
            refreshObject(user);

            // The mission keeps attendance rubies in their own counter and snapshots the user's
            // balance after the grant.
            dm.addAddedRubyAttendence(1l);
            dm.setRubyCount(user.getRubyCount());;
            updateObject(dm);

            // 2. 출석체크 로그 추가
            addLog(CODE.EventLogType.USER_ATTENDENCE, 1L, onlyDay);

            // 3. 7일 연속 출석체크 여부 판정
            // 리그 시작부터의 주차와 요일을 구한다
            Date leagueStartDate = Settings.PreferenceSettings.startDate;
            // Week and weekday are counted from the league start date in milliseconds: a day 9
            // days after the start gives weeksCountIndex 9 / 7 = 1 and dayOfWeeksCountIndex 9 % 7
            // = 2, logged as week 2, day 3. These values and the week bounds derived next only
            // feed the debug log.
            long leagueStartDateLong = leagueStartDate.getTime();
            long onlyDayLong = onlyDay.getTime();
            long intervalTimeFromStart = onlyDayLong - leagueStartDateLong;
            long weeksCountIndex = intervalTimeFromStart / (1000l * 60l * 60l * 24l * 7l);
            long dayOfWeeksCountIndex = (intervalTimeFromStart % (1000l * 60l * 60l * 24l * 7l)) / (1000l * 60l * 60l * 24l);

            long weeksCount = weeksCountIndex + 1;
            long dayOfWeeksCount = dayOfWeeksCountIndex + 1;

            // 해당 주차의 시작일과 종료일자를 구한다
            long thisWeekStartLong = leagueStartDateLong + (1000l * 60l * 60l * 24l * 7l * weeksCountIndex);
            // The week end lies six days after its start, so one week covers seven days inclusive.
            long thisWeekEndLong = thisWeekStartLong + (1000l * 60l * 60l * 24l * 6l);
            Date thisWeekStartDate = new Date(thisWeekStartLong);
            Date thisWeekEndDate = new Date(thisWeekEndLong);

            // before6Days and onlyDay bound a seven-day window, both ends included, that the
            // streak query below uses.
            long before6DaysLong = onlyDayLong - 1000l * 60l * 60l * 24l * 6l;
            Date before6Days = new Date(before6DaysLong);

            Log.d(getClass().toString(), Settings.PreferenceSettings.startDateString
                    + ", Weeks Count : " + weeksCount
                    + ", Day of weeks : " + dayOfWeeksCount
                    + ", thisWeekStart : " + Util.dateToString_yyMMdd_HHmmss(thisWeekStartDate)
                    + ", thisWeekEnd : " + Util.dateToString_yyMMdd_HHmmss(thisWeekEndDate)
                    + ", before 6 days :" + Util.dateToString_yyMMdd_HHmmss(before6Days));

            // 6일 전 ~ 오늘 사이의 value1이 1인 출석체크 로그가 7개 이상이면 3볼루비를 더 지급하고, 그 로그들의 value1을 0으로 바꿔놓는다
            try
            {
                // The attendance log written above carries value1 = 1, so today counts toward the
                // seven; BETWEEN includes both ends, so one log per day from before6Days through
                // today qualifies.
                QueryBuilder<EventLog, Integer> qb = dao.queryBuilder();
                Where<EventLog, Integer> where = qb.where();
                where.eq("user_id", user.getId());
                where.and().eq("logType", CODE.EventLogType.USER_ATTENDENCE);
                where.and().eq("value1", 1);
                where.and().between("dateValue", before6Days, onlyDay);

                List<EventLog> foundLogs = dao.query(qb.prepare());

                Log.d(getClass().toString(), "7일연속 출석체크 갯수 : " + foundLogs.size());
                if (foundLogs.size() >= 7)
                {
                    // On a seven-day streak the user gets 3 more rubies, and the mission records
                    // them in the seven-day counter with the new balance.
                    user.addRubyCount(3L);
                    updateObject(user);

                    dm.addAddedRubyAttendence7(3L);
                    dm.setRubyCount(user.getRubyCount());;
                    updateObject(dm);

                    // The streak event records 4, today's 1 plus these 3, and replaces the
                    // separate 1-ruby event written below.
                    addOneRubyUserEvent = false;
                    userEventAdapter.addUserEvent(CODE.UserEventType.RUBY_ADDED_BY_ATTENDENCE_7, 4L);
                    // Resetting value1 to 0 on the counted logs means the next streak needs seven
                    // new days: a streak paid on day 7 cannot pay again on day 8.
                    for (EventLog log : foundLogs)
                    {
                        log.setValue1(0L);
                        updateObject(log);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (addOneRubyUserEvent)
            {
                // 7일 연속 출석하지 못한 경우에만 1개 이벤트를 남긴다
                userEventAdapter.addUserEvent(CODE.UserEventType.RUBY_ADDED_BY_ATTENDENCE, 1L);
            }
        }

        Log.d(getClass().toString(), "출석체크 종료 ================== " + dateString);

        return addEventLog;
    }

    /**
     * Kept for callers of the Date form; it performs no attendance check and always returns false.
     */
    @Deprecated
    public boolean checkAttendence(Date dailyMissionDate)
    {
        return false;
    }

    private void __________CHARACTER_CARDS__________()
    {
    }

    /**
     * Creates and lists the current user's character cards, numbered by score band from 1 to 15.
     */
    public class CharacterCardAdapter
    {
        DataProvider DP;

        public CharacterCardAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 현재 사용자의 점수에 해당하는 캐릭터 스티커가 없다면 생성한다
         */
        private CharacterCard checkAndCreateCharacterCard()
        {
            // Does nothing and returns null when the theme is -1, and returns null whenever no
            // card is added.
            CharacterCard result = null;
            Integer theme = DP.getTheme();
            // The user total selects one band: 0 to 1000 is sticker 1, 1001 to 7200 is sticker 2,
            // and each later band spans 7200 points up to 93601 to 100800 for sticker 15. A total
            // of 10000, for example, gives 3; a total outside every band leaves stickerNum at -1.
            if (theme != -1)
            {

                Integer stickerNum = -1;
                Long userTotalScore = DP.getUserTotalScore();
                if (userTotalScore >= 0 && userTotalScore <= 1000)
                {
                    stickerNum = 1;
                }
                else if (userTotalScore >= 1001 && userTotalScore <= 7200)
                {
                    stickerNum = 2;
                }
                else if (userTotalScore >= 7201 && userTotalScore <= 14400)
                {
                    stickerNum = 3;
                }
                else if (userTotalScore >= 14401 && userTotalScore <= 21600)
                {
                    stickerNum = 4;
                }
                else if (userTotalScore >= 21601 && userTotalScore <= 28800)
                {
                    stickerNum = 5;
                }
                else if (userTotalScore >= 28801 && userTotalScore <= 36000)
                {
                    stickerNum = 6;
                }
                else if (userTotalScore >= 36001 && userTotalScore <= 43200)
                {
                    stickerNum = 7;
                }
                else if (userTotalScore >= 43201 && userTotalScore <= 50400)
                {
                    stickerNum = 8;
                }
                else if (userTotalScore >= 50401 && userTotalScore <= 57600)
                {
                    stickerNum = 9;
                }
                else if (userTotalScore >= 57601 && userTotalScore <= 64800)
                {
                    stickerNum = 10;
                }
                else if (userTotalScore >= 64801 && userTotalScore <= 72000)
                {
                    stickerNum = 11;
                }
                else if (userTotalScore >= 72001 && userTotalScore <= 79200)
                {
                    stickerNum = 12;
                }
                else if (userTotalScore >= 79201 && userTotalScore <= 86400)
                {
                    stickerNum = 13;
                }
                else if (userTotalScore >= 86401 && userTotalScore <= 93600)
                {
                    stickerNum = 14;
                }
                else if (userTotalScore >= 93601 && userTotalScore <= 100800)
                {
                    stickerNum = 15;
                }

                boolean createSticker = false;
                User user = DP.getCurrentUser();

                // 해당 스티커넘버를 가지고 있는 사용자의 스티커가 이미 존재하는 경우 신규생성을 하지 않는다.
                RuntimeExceptionDao<CharacterCard, Integer> dao = DP.getHelper().getCachedRuntimeExceptionDao(CharacterCard.class);
                // Only the card for the current band is checked, so a total that jumps across
                // several bands between calls adds only the card of the band it lands in.
                QueryBuilder<CharacterCard, Integer> qb = dao.queryBuilder();
                qb.orderBy("stickerNum", true);
                Where<CharacterCard, Integer> where = qb.where();
                try
                {
                    where.eq("user_id", user.getId());
                    where.and().eq("stickerNum", stickerNum);

                    // A query error leaves createSticker false, so nothing is added; an existing
                    // card with this number also prevents a duplicate.
                    List<CharacterCard> foundStickers = dao.query(qb.prepare());
                    if (foundStickers.size() < 1)
                    {
                        createSticker = true;
                    }

                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }

                // The new card is selectable at once, and the UserEvent stores theme and sticker
                // number through the Integer overload.
                if (createSticker)
                {
                    Log.d(getClass().toString(), "New Sticker Added : " + theme + "," + stickerNum);
                    CharacterCard newSticker = new CharacterCard();
                    newSticker.setUser(user);
                    newSticker.setTheme(theme);
                    newSticker.setStickerNum(stickerNum);
                    newSticker.setSelectionEnabled(true);
                    DP.createObject(newSticker);

                    // 유저 이벤트를 생성해둔다 (스티커 오픈)
                    DP.userEventAdapter.addUserEvent(CODE.UserEventType.CHARACTER_CARD_ADDED, theme, stickerNum, null);

                    result = newSticker;
                }
                else
                {
                    Log.d(getClass().toString(), "Cancel Sticker Add : " + theme + "," + stickerNum);
                }
            }
            return result;

        }

        /**
         * Null cards and cards that are not selection-enabled are ignored silently; otherwise the
         * card becomes the user's current sticker and is saved.
         */
        public void setCurrentCharacterCard(CharacterCard sticker)
        {
            if (sticker != null && sticker.isSelectionEnabled())
            {
                if (sticker.isSelectionEnabled())
                {
                    User curUser = DP.getCurrentUser();
                    curUser.setSticker(sticker);
                    DP.updateObject(curUser);
                }
            }
        }

        /**
         * Creates sticker 1 in the user's theme and makes it current, but only when a theme is set
         * and the user has no current sticker; otherwise it only logs.
         */
        public void createDefaultCharacterCard()
        {
            User user = DP.getCurrentUser();
            Integer theme = user.getTheme();

            if (theme == null || theme == -1)
            {
                Log.e(getClass().toString(), "오류 : 테마가 설정되어있지 않아 기본 스티커를 생성할 수 없음");
            }
            else
            {
                CharacterCard userSticker = user.getSticker();
                if (userSticker == null)
                {
                    CharacterCard defaultSticker = new CharacterCard();
                    defaultSticker.setUser(user);
                    defaultSticker.setSelectionEnabled(true);
                    defaultSticker.setTheme(theme);
                    defaultSticker.setStickerNum(1);
                    // The card is inserted before it is assigned, so it has a generated id when
                    // the user row is saved with the reference.
                    DP.createObject(defaultSticker);

                    user.setSticker(defaultSticker);
                    // 유저 이벤트를 생성해둔다 (스티커 오픈)
                    DP.userEventAdapter.addUserEvent(CODE.UserEventType.CHARACTER_CARD_ADDED, theme, 1, null);
                    DP.updateObject(user);
                }
                else
                {
                    Log.d(getClass().toString(), "이미 기본스티커 설정되어있음");
                }
            }
        }

        /**
         * 현재 보여지는 캐릭터 스티커를 반환한다
         */
        public CharacterCard getCurrentCharacterCard()
        {
            // Returns null when no user resolves; when the user has no sticker,
            // createDefaultCharacterCard is attempted before the sticker is read again.
            CharacterCard result = null;
            User user = DP.getCurrentUser();
            if (user != null)
            {
                result = user.getSticker();
                if (result == null)
                {
                    createDefaultCharacterCard();
                    result = user.getSticker();
                }
            }
            return result;
        }

        /**
         * 해당 사용자의 모든 캐릭터 스티커와, 아직 획득하지 않은 스티커에 대한 CharacterCard 객체를 15번까지 채워서 반환한다.
         */
        public List<CharacterCard> getUserCharacterCards()
        {
            // Pads the user's stored cards, ordered by stickerNum, with unsaved placeholders up to
            // number 15: with three owned cards, numbers 4 through 15 are appended in the current
            // theme. Placeholder numbers follow the owned count, not the highest owned number, and
            // more than 15 owned cards add no placeholders.
            User user = DP.getCurrentUser();
            List<CharacterCard> foundStickers = new ArrayList<CharacterCard>();

            RuntimeExceptionDao<CharacterCard, Integer> dao = DP.getHelper().getCachedRuntimeExceptionDao(CharacterCard.class);
            QueryBuilder<CharacterCard, Integer> qb = dao.queryBuilder();
            qb.orderBy("stickerNum", true);
            Where<CharacterCard, Integer> where = qb.where();
            try
            {
                where.eq("user_id", user.getId());
                foundStickers = dao.query(qb.prepare());

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            int curTheme = DP.getTheme();

            // 마지막 스티커는 이게 기점
            int startMakeStickerNum = foundStickers.size() + 1;

            // 이걸 리스트로 바꿔서 생성해둔 스티커들을 다 넣는다
            ArrayList<CharacterCard> result = new ArrayList<CharacterCard>();
            result.addAll(foundStickers);

            // 획득하지 못한 스티커는 새로 생성해둔다
            for (int i = startMakeStickerNum; i <= 15; i++)
            {
                // Placeholders have no user and are never inserted, so they exist only in the
                // returned list.
                CharacterCard card = new CharacterCard();
                card.setStickerNum(i);
                card.setTheme(curTheme);
                result.add(card);
            }

            return result;
        }

        /**
         * 해당 사용자가 획득한 캐릭터 스티커만 반환한다
         */
        public List<CharacterCard> getOpenedUserCharacterCards()
        {
            // Returns only stored cards; setEndTime uses the size of this list as the mission's
            // opened-card count.
            User user = DP.getCurrentUser();
            List<CharacterCard> foundStickers = new ArrayList<CharacterCard>();

            RuntimeExceptionDao<CharacterCard, Integer> dao = DP.getHelper().getCachedRuntimeExceptionDao(CharacterCard.class);
            QueryBuilder<CharacterCard, Integer> qb = dao.queryBuilder();
            qb.orderBy("stickerNum", true);
            Where<CharacterCard, Integer> where = qb.where();
            try
            {
                where.eq("user_id", user.getId());
                foundStickers = dao.query(qb.prepare());

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return foundStickers;
        }
    }

    private void __________USER_EVENT__________()
    {
    }

    /**
     * Writes and reads UserEvent rows for the current user; the add overloads are private, yet
     * DataProvider and its other nested classes call them because they all belong to one top-level
     * class.
     */
    public class UserEventAdapter
    {
        DataProvider DP;

        public UserEventAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * Widens each Integer to Long while keeping nulls, then continues through the Long
         * overload to the seven-argument form.
         */
        private UserEvent addUserEvent(Integer type, Integer value1, Integer value2, Integer value3)
        {
            Long nullLong = null;
            Long value1Long = value1 == null ? null : value1.longValue();
            Long value2Long = value2 == null ? null : value2.longValue();
            return addUserEvent(type, value1Long, value2Long, value3 == null ? nullLong : Long.valueOf(value3.longValue()));
        }

        private UserEvent addUserEvent(Integer type, Long value1, Long value2, Long value3)
        {
            return addUserEvent(type, value1, value2, value3, null, null, null);
        }

        private UserEvent addUserEvent(Integer type, String value1String)
        {
            return addUserEvent(type, null, null, null, value1String, null, null);
        }

        private UserEvent addUserEvent(Integer type, Long value1)
        {
            return addUserEvent(type, value1, null, null, null, null, null);
        }

        /**
         * Every add overload ends here: the event is bound to getCurrentUser at call time,
         * labelled with the text from CODE.UserEventType and inserted immediately.
         */
        private UserEvent addUserEvent(Integer type, Long value1, Long value2, Long value3, String stringValue1, String stringValue2, String stringValue3)
        {
            User user = DP.getCurrentUser();
            UserEvent evt = new UserEvent();
            evt.setUser(user);
            evt.setType(type);
            evt.setTypeString(CODE.UserEventType.toString(type));
            evt.setValue1(value1);
            evt.setValue2(value2);
            evt.setValue3(value3);

            evt.setStringValue1(stringValue1);
            evt.setStringValue2(stringValue2);
            evt.setStringValue3(stringValue3);

            DP.createObject(evt);
            return evt;
        }

        /**
         * 체크되지 않은 유저 이벤트를 가져온다
         * 
         * @param eventType
         *            유저 이벤트 타입 (null이면 모든 타입)
         */
        public List<UserEvent> getUncheckedUserEvents(Integer eventType)
        {
            // Returns the user's events oldest first, narrowed to one type when eventType is not
            // null and filtered on the checked column equal to 1; a SQLException yields an empty
            // list.
            List<UserEvent> result = new ArrayList<UserEvent>();
            User user = DP.getCurrentUser();

            RuntimeExceptionDao<UserEvent, Integer> dao = DP.getHelper().getCachedRuntimeExceptionDao(UserEvent.class);

            QueryBuilder<UserEvent, Integer> qb = dao.queryBuilder();
            qb.orderBy("createdDate", true);
            Where<UserEvent, Integer> where = qb.where();
            try
            {
                where.eq("user_id", user.getId());

                if (eventType != null)
                    where.and().eq("type", eventType);

                where.and().eq("checked", 1);
                result = dao.query(qb.prepare());

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Sets the flag through setChecked(true) and saves the single event at once.
         */
        public void setCheckUserEvents(UserEvent event)
        {
            event.setChecked(true);
            DP.updateObject(event);
        }
    }

    private void __________DAILY_MISSION__________()
    {
    }

    /**
     * Owns the DailyMission rows, keyed by day and user, together with their game results,
     * progress timestamps, end-of-day processing and the ruby bonuses it triggers.
     */
    public class DailyMissionAdapter
    {
        DataProvider DP;

        public DailyMissionAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 해당 일자의 게임이 사용자에 의해 정보(질문추가,답변추가 등)을 수정할 수 있는지에 대한 결과를 반환한다
         */
        public boolean isGameInfoEditable(String dailyMissionKey, Integer gameId)
        {
            // Goes through getGameResultForId, so checking a day also creates its mission when
            // missing.
            GameResult gameResult = getGameResultForId(dailyMissionKey, gameId);
            return isGameInfoEditable(gameResult);
        }

        /**
         * 해당 게임이 사용자에 의해 정보(질문추가,답변추가 등)을 수정할 수 있는지에 대한 결과를 반환한다
         */
        public boolean isGameInfoEditable(GameResult gameResult)
        {
            boolean editable = true;
            // Result states 0 and 4 lock a game; addGameEndTime sets 0 and a second skip sets 4.
            // Every other state, including 2 set by the clear methods and 1 set by a first skip,
            // allows edits.
            if (gameResult.getResultState() == 0 || gameResult.getResultState() == 4)
            {
                editable = false;
                Log.d(getClass().toString(), "게임 정보 수정 불가 : " + CODE.GameType.toString(gameResult.getGameId()));
            }
            return editable;
        }

        /**
         * Returns the earliest uploadable mission by key, or null when there is none.
         */
        public DailyMission getUplodableDailyMission()
        {
            List<DailyMission> result = getUplodableDailyMissions();
            return result.size() > 0 ? result.get(0) : null;
        }

        /**
         * 서버에 업로드 가능한 데일리 미션 리스트를 반환한다
         * <ul>
         * <li>sendState = READY(1)</li>
         * <li>endTime NotNull</li>
         * <li>결과를 dailyMissionKey값으로 Ascending 정렬</li>
         * </ul>
         */
        public List<DailyMission> getUplodableDailyMissions()
        {
            // Missions qualify only once setEndTime has stored an end time; a SQLException is
            // printed and yields an empty list.
            List<DailyMission> result = new ArrayList<DailyMission>();

            try
            {
                RuntimeExceptionDao<DailyMission, Integer> dailyMissionDao = DP.getHelper().getCachedRuntimeExceptionDao(DailyMission.class);
                QueryBuilder<DailyMission, Integer> qb = dailyMissionDao.queryBuilder();
                qb.orderBy("dailyMissionKey", true);
                qb.where().eq("sendState", CODE.HttpBaseModelSendState.FALSE).and().isNotNull("endTime");

                List<DailyMission> foundMissions = dailyMissionDao.query(qb.prepare());
                if (foundMissions.size() > 0)
                {
                    result = foundMissions;
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * 서버에 전송되지 않은 모든 데일리 미션 리스트를 반환한다
         * <ul>
         * <li>sendState = READY(1)</li>
         * <li>결과를 dailyMissionKey값으로 Ascending 정렬</li>
         * </ul>
         */
        public List<DailyMission> getAllUnsendedDailyMissions()
        {
            // Same query as getUplodableDailyMissions without the endTime condition, so missions
            // still open are included.
            List<DailyMission> result = new ArrayList<DailyMission>();

            try
            {
                RuntimeExceptionDao<DailyMission, Integer> dailyMissionDao = DP.getHelper().getCachedRuntimeExceptionDao(DailyMission.class);
                QueryBuilder<DailyMission, Integer> qb = dailyMissionDao.queryBuilder();
                qb.orderBy("dailyMissionKey", true);
                qb.where().eq("sendState", CODE.HttpBaseModelSendState.FALSE);

                List<DailyMission> foundMissions = dailyMissionDao.query(qb.prepare());
                if (foundMissions.size() > 0)
                {
                    result = foundMissions;
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * resultState가 READY(2)가 아닌 해당 Game Type의 리스트를 가져온다<br>
         * <ul>
         * <li>결과를 dailyMissionKey값으로 Ascending 정렬</li>
         * </ul>
         */
        public List<? extends GameResult> getPlayedGamesForId(Integer gameId)
        {
            // Maps gameId 0 to 6 onto its result table; any other id leaves dao null, and the
            // NullPointerException from queryBuilder is not caught by the SQLException handler.
            List result = new ArrayList<GameResult>();

            try
            {
                RuntimeExceptionDao dao = null;
                switch (gameId)
                {
                case 0:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameOrderingResult.class);
                    break;
                case 1:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameCapturingResult.class);
                    break;
                case 2:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameExpressionResult.class);
                    break;
                case 3:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameSituationResult.class);
                    break;
                case 4:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameWhoResult.class);
                    break;
                case 5:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameFollowResult.class);
                    break;
                case 6:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameBonusResult.class);
                    break;
                default:
                    break;
                }

                QueryBuilder qb = dao.queryBuilder();
                // Results in state 2, the state set by the clear methods, are excluded; the rest
                // come oldest key first.
                Where<GameResult, Integer> where = qb.where();
                where.not().eq("resultState", 2);
                qb.orderBy("dailyMissionKey", true);

                List foundResults = dao.query(qb.prepare());
                if (foundResults.size() > 0)
                {
                    result = foundResults;
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * 해당 Game Type의 리스트를 가져온다<br>
         * <ul>
         * <li>결과를 dailyMissionKey값으로 Ascending 정렬</li>
         * </ul>
         */
        public List<? extends GameResult> getGamesForId(Integer gameId)
        {
            // Same table choice as getPlayedGamesForId but without the state filter, so every
            // stored result of that game is returned.
            List result = new ArrayList<GameResult>();

            try
            {
                RuntimeExceptionDao dao = null;
                switch (gameId)
                {
                case 0:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameOrderingResult.class);
                    break;
                case 1:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameCapturingResult.class);
                    break;
                case 2:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameExpressionResult.class);
                    break;
                case 3:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameSituationResult.class);
                    break;
                case 4:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameWhoResult.class);
                    break;
                case 5:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameFollowResult.class);
                    break;
                case 6:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameBonusResult.class);
                    break;
                default:
                    break;
                }

                QueryBuilder qb = dao.queryBuilder();
                qb.orderBy("dailyMissionKey", true);

                List foundResults = dao.query(qb.prepare());
                if (foundResults.size() > 0)
                {
                    result = foundResults;
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * 서버에 업로드 가능한 각 게임별 GameResult 를 반환하는 메소드 <ul>
         * <li>sendState가 READY(1)인 게임 리스트를 반환</li>
         * <li>dailyMissionKey 필드를 기준으로 오름차순으로 정렬</li>
         * </ul>
         */
        public List getUplodableGamesForId(Integer gameId)
        {
            // The return type is a raw List because the element class depends on gameId; results
            // are filtered on the send state and sorted oldest key first.
            List result = new ArrayList<GameResult>();

            try
            {
                RuntimeExceptionDao dao = null;
                switch (gameId)
                {
                case 0:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameOrderingResult.class);
                    break;
                case 1:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameCapturingResult.class);
                    break;
                case 2:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameExpressionResult.class);
                    break;
                case 3:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameSituationResult.class);
                    break;
                case 4:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameWhoResult.class);
                    break;
                case 5:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameFollowResult.class);
                    break;
                case 6:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameBonusResult.class);
                    break;
                default:
                    break;
                }

                QueryBuilder qb = dao.queryBuilder();
                qb.orderBy("dailyMissionKey", true);
                qb.where().eq("sendState", CODE.HttpBaseModelSendState.FALSE);

                List foundResults = dao.query(qb.prepare());
                if (foundResults.size() > 0)
                {
                    result = foundResults;
                }

            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * 해당 일자의 게임 순서를 반환하는 메소드
         */
        public DailyMissionGamesOrder getDailyMissionGamesOrder(String dailyMissionKey)
        {
            // Parses the key as yyMMdd with Util.stringToDate_yyMMdd and delegates to the Date
            // form.
            Date onlyDay = Util.stringToDate_yyMMdd(dailyMissionKey);
            return getDailyMissionGamesOrder(onlyDay);
        }

        private DailyMissionGamesOrder getDailyMissionGamesOrder(Date dailyMissionKey)
        {
            // Finds the user's order row for the day or creates one, so each day's order is
            // generated once and then stays fixed.
            DailyMissionGamesOrder result = null;

            User curUser = DP.getCurrentUser();

            RuntimeExceptionDao<DailyMissionGamesOrder, Integer> dailyMissionDao = DP.getHelper().getCachedRuntimeExceptionDao(DailyMissionGamesOrder.class);
            java.util.Map<java.lang.String, java.lang.Object> queryWhere = new HashMap<String, java.lang.Object>();

            queryWhere.put("dailyMissionKey", dailyMissionKey);
            queryWhere.put("user_id", curUser.getId());

            List<DailyMissionGamesOrder> foundGamesOrder = dailyMissionDao.queryForFieldValues(queryWhere);

            if (foundGamesOrder.size() > 0)
            {
                result = foundGamesOrder.get(0);
            }

            // 이 일자의 게임 진행순서 객체를 생성한다
            if (result == null)
            {
                StringBuffer sb = new StringBuffer();

                // 0 ~ 5번 게임의 순서를 무작위로 섞고, 제일 마지막은 무조건 보너스 게임(6)이다
                List<String> tempOrders = new ArrayList<String>();
                tempOrders.add(String.valueOf(0));
                tempOrders.add(String.valueOf(1));
                tempOrders.add(String.valueOf(2));
                tempOrders.add(String.valueOf(4));
                tempOrders.add(String.valueOf(3));
                tempOrders.add(String.valueOf(5));

                // Games 0 to 5 are drawn without replacement: each pass picks an index from the
                // remaining list via Util.random(0, remainSize - 1), appends that game and removes
                // it, adding a comma while items remain. The bonus game 6 is appended last, giving
                // a string such as 3,0,5,1,4,2,6.
                int remainSize = tempOrders.size();
                while (remainSize > 0)
                {
                    int randomIndex = 0;
                    // With a single item left, index 0 is taken without calling Util.random.
                    if (remainSize > 1)
                    {
                        randomIndex = Util.random(0, remainSize - 1);
                    }

                    sb.append(tempOrders.get(randomIndex));
                    tempOrders.remove(randomIndex);
                    remainSize = tempOrders.size();
                    if (remainSize > 0)
                    {
                        sb.append(",");
                    }
                }
                // The loop leaves no trailing comma, so one is added here before the bonus game
                // id.
                sb.append(",");
                sb.append(String.valueOf(6));

                result = new DailyMissionGamesOrder();
                result.setUser(curUser);
                result.setDailyMissionKey(dailyMissionKey);
                result.setGamesOrder(sb.toString());

                // Inserted at once, so a later call for the same day finds this row instead of
                // shuffling again.
                DP.createObject(result);
            }

            return result;
        }

        /**
         * Returns an empty list once the day already has a coupon, meaning coupon is not 0.
         * Otherwise coupons 1 and 2 are each offered when the ruby count is strictly greater than
         * the cost from CODE.Coupon, so a balance equal to the cost does not list that coupon.
         */
        public List<Integer> getEnabledCoupons(String dailyMissionKey)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            ArrayList<Integer> result;

            // 이미 쿠폰사용이 되어있으면 빈 리스트를 반환한다
            if (dm.getCoupon() != 0)
            {
                result = new ArrayList<Integer>();
            }
            else
            {
                result = new ArrayList<Integer>();
                long rubyCount = DP.getRubyAdapter().getRubyCount();
                if (rubyCount > CODE.Coupon.getRubyCountForCoupon(1))
                {
                    result.add(1);
                }
                if (rubyCount > CODE.Coupon.getRubyCountForCoupon(2))
                {
                    result.add(2);
                }
            }

            return result;
        }

        /**
         * Guards closePreviousDailyMissions against re-entry: closing a mission calls setEndTime,
         * which calls getDailyMission, which calls closePreviousDailyMissions again; while the
         * flag is set, that nested call returns at once.
         */
        private boolean lockUnendedDailyMissionFinding = false;

        /**
         * latestDailyMissionKey 이전의 종료되지 않은 데일리 미션들을 모두 종료시킨다
         */
        public void closePreviousDailyMissions(Date latestDailyMissionKey)
        {
            if (lockUnendedDailyMissionFinding == false)
            {
                RuntimeExceptionDao<DailyMission, Integer> dailyMissionDao = DP.getHelper().getCachedRuntimeExceptionDao(DailyMission.class);

                User curUser = DP.getCurrentUser();
                // The flag is raised before the query so every setEndTime call made during this
                // run skips the nested search.
                lockUnendedDailyMissionFinding = true;
                QueryBuilder<DailyMission, Integer> unendedQb = dailyMissionDao.queryBuilder();
                // Missions before the given day with no end time are closed newest first, each
                // through setEndTime with the current time, so every one receives the full
                // end-of-day processing.
                unendedQb.orderBy("dailyMissionKey", false);
                Where<DailyMission, Integer> where = unendedQb.where();
                try
                {
                    where.eq("user_id", curUser.getId());
                    where.and().lt("dailyMissionKey", latestDailyMissionKey);
                    where.and().isNull("endTime");

                    List<DailyMission> foundUnendedDailyMissions = dailyMissionDao.query(unendedQb.prepare());
                    if (foundUnendedDailyMissions.size() > 0)
                    {
                        StringBuffer finishDmLog = new StringBuffer();
                        finishDmLog.append(latestDailyMissionKey);
                        finishDmLog.append("\n");
                        finishDmLog.append("FINISH DailyMissions count : ");
                        finishDmLog.append(foundUnendedDailyMissions.size());

                        for (DailyMission unendedDailyMission : foundUnendedDailyMissions)
                        {
                            finishDmLog.append("\n");
                            finishDmLog.append(unendedDailyMission.getDailyMissionKeyString());
                            setEndTime(unendedDailyMission.getDailyMissionKeyString(), new Date());
                        }

                        // The closed keys are reported through APIDebugger.sendToServer under the
                        // user's access key.
                        APIDebugger.sendToServer(curUser.getAccessKey() + "_CLOSE_DM", "CLOSE_DM", finishDmLog.toString());
                    }
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                // Cleared after the work, so later lookups can close missions again; a
                // SQLException is printed before this line runs.
                lockUnendedDailyMissionFinding = false;
            }
        }

        /**
         * 해당 일자의 DailyMission 객체를 조회하거나, 없으면 생성한다 <br>
         */
        private DailyMission getDailyMission(Date dailyMissionKey)
        {
            // Every lookup first closes earlier unfinished missions, so reading any day also
            // finalises older days. The row is then found by day and user, or built with the day's
            // fixed game order and its game results and inserted; a lookup exception is printed
            // and leads to creating a new row.
            User curUser = DP.getCurrentUser();
            DailyMission result = null;
            try
            {
                RuntimeExceptionDao<DailyMission, Integer> dailyMissionDao = DP.getHelper().getCachedRuntimeExceptionDao(DailyMission.class);

                // 기존에 종료되지 않은 이전의 데일리 미션이 존재한다면 이들을 종료시킨다
                closePreviousDailyMissions(dailyMissionKey);

                java.util.Map<java.lang.String, java.lang.Object> queryWhere = new HashMap<String, java.lang.Object>();
                queryWhere.put("dailyMissionKey", dailyMissionKey);
                queryWhere.put("user_id", curUser.getId());
                List<DailyMission> foundMissions = dailyMissionDao.queryForFieldValues(queryWhere);
                if (foundMissions.size() > 0)
                {
                    Log.d(DP.getClass().toString(), "FOUND DailyMission : " + dailyMissionKey);
                    result = foundMissions.get(0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (result == null)
            {
                Log.d(DP.getClass().toString(), "CREATE New DailyMission : " + dailyMissionKey);
                result = new DailyMission();
                result.setUser(curUser);
                result.setDailyMissionKey(dailyMissionKey);
                // The order comes from DailyMissionGamesOrder, so a mission built later for the
                // same day uses the order already stored for it.
                result.setGamesOrder(getDailyMissionGamesOrder(dailyMissionKey).getGamesOrder());
                result.createGames(DP);

                // createGames runs before the insert, and the insert gives the mission its id.
                DP.createObject(result);
            }
            return result;
        }

        /**
         * 타겟이 되는 dailyMissionKey에 해당하는 데일리 미션 객체를 반환한다
         */
        public DailyMission getDailyMission(String dailyMissionKey)
        {
            // Parses the key as yyMMdd and delegates to the Date form, so this also closes older
            // unfinished missions.
            Date onlyDay = Util.stringToDate_yyMMdd(dailyMissionKey);
            return getDailyMission(onlyDay);
        }

        public void setStartTime(String dailyMissionKey, Date startTime)
        {
            // The start time is ignored once the mission has an end time.
            DailyMission dm = getDailyMission(dailyMissionKey);

            // 데일리 미션 완료처리가 되지 않은 경우에만 시작시간을 설정한다
            if (dm.getEndTime() == null)
            {
                dm.setStarTime(startTime);
                DP.updateObject(dm);
            }
        }

        /**
         * 미션 완료 여부를 확인하여 아직 지급되지 않은 루비 보너스를 지급한다
         */
        private void checkForAllMissionFinished(String dailyMissionKey)
        {
            // Grants up to three ruby bonuses for a day, each at most once through a flag on the
            // mission: 2 rubies when all missions are finished, 10 when the two previous days were
            // also fully finished and not yet used for a three-day bonus, and 1 when the bonus
            // game is also finished. The flags are read from _tempDm here, while each grant
            // reloads the mission through getDailyMission before changing it.
            StringBuffer addedRubyLog = new StringBuffer();

            DailyMission _tempDm = getDailyMission(dailyMissionKey);

            boolean isAllMissionFinished = _tempDm.isAllMissionFinished();
            Log.d(getClass().toString(), "BEGIN IS USED FOR " + _tempDm.isUsedForAllMissionClearCheck() + "," + _tempDm.isUsedForAllMissionClearWithBonusCheck() + "," + _tempDm.isUsedFor3DayBonusCheck());
            // 모든 미션을 클리어 할 경우 2볼루비를 증정한다 (1회만)
            if (!_tempDm.isUsedForAllMissionClearCheck() && isAllMissionFinished)
            {
                // The grant works on a freshly loaded mission and user, and the UserEvent stores
                // the day key as its first string value.
                DailyMission dm = getDailyMission(dailyMissionKey);
                User user = DP.getCurrentUser();
                user.addRubyCount(2L);
                dm.addAddedRubyAllMissionClear(2L);
                dm.setRubyCount(user.getRubyCount());
                dm.setUsedForAllMissionClearCheck(true);
                DP.updateObject(dm);
                DP.updateObject(user);
                DP.getUserEventAdapter().addUserEvent(CODE.UserEventType.RUBY_ADDED_BY_ALL_MISSION_CLEAR, 2L, null, null, dailyMissionKey, null, null);

                addedRubyLog.append("\n" + dm.getDailyMissionKeyString());
                addedRubyLog.append("\n모든미션 완료 루비 추가 : 2");
            }

            // 이전 2일과 함께 3일 연속 모든 미션을 클리어한 경우라면 +10볼루비가 플러스된다 (1회만)
            if (!_tempDm.isUsedFor3DayBonusCheck() && isAllMissionFinished)
            {
                DailyMission dm = getDailyMission(dailyMissionKey);
                User user = DP.getCurrentUser();

                Date dailyMissionKeyDate = Util.stringToDate_yyMMdd(dailyMissionKey);
                List<DailyMission> before2DayDm = DailyMission.getLast2DayResult(DP, dailyMissionKeyDate);
                // DailyMission.getLast2DayResult must return exactly two missions; a missing day,
                // an unfinished day or a day already used in a three-day bonus blocks the 10
                // rubies.
                if (before2DayDm.size() == 2)
                {
                    boolean ruby10Enabled = true;
                    for (DailyMission tempDm : before2DayDm)
                    {
                        if (tempDm.isAllMissionFinished() == false || tempDm.isUsedFor3DayBonusCheck())
                        {
                            ruby10Enabled = false;
                            break;
                        }
                    }

                    if (ruby10Enabled)
                    {
                        user.addRubyCount(10L);
                        DP.updateObject(user);

                        dm.addAddedRubyAllMissionClear3Day(10L);
                        dm.setRubyCount(user.getRubyCount());

                        dm.setUsedFor3DayBonusCheck(true);
                        DP.updateObject(dm);

                        // All three days are marked used, so each day counts toward one three-day
                        // bonus at most: finishing days 1, 2 and 3 pays on day 3, and day 4 cannot
                        // pair with days 2 and 3.
                        for (DailyMission tempDm : before2DayDm)
                        {
                            tempDm.setUsedFor3DayBonusCheck(true);
                            DP.updateObject(tempDm);
                        }

                        DP.getUserEventAdapter().addUserEvent(CODE.UserEventType.RUBY_ADDED_BY_ALL_MISSION_CLEAR_3_DAYS, 10L, null, null, dailyMissionKey, null, null);

                        addedRubyLog.append("\n" + dm.getDailyMissionKeyString());
                        addedRubyLog.append("\n3일연속 모든미션 완료 루비 추가 : 10");
                    }
                }
            }

            // Bonus 게임까지 모든 미션을 완료한 경우 1볼루비를 플러스한다 (1회만)
            if (!_tempDm.isUsedForAllMissionClearWithBonusCheck() && _tempDm.isAllMissionFinishedWithBonus())
            {
                // Needs only isAllMissionFinishedWithBonus on the day itself; it does not depend
                // on the two grants above having been paid.
                DailyMission dm = getDailyMission(dailyMissionKey);
                User user = DP.getCurrentUser();
                user.addRubyCount(1L);
                DP.updateObject(user);
                dm.addAddedRubyAllMissionClearWithBonus(1L);
                dm.setRubyCount(user.getRubyCount());
                dm.setUsedForAllMissionClearWithBonusCheck(true);

                DP.updateObject(dm);
                DP.getUserEventAdapter().addUserEvent(CODE.UserEventType.RUBY_ADDED_BY_ALL_MISSION_CLEAR_WITH_BONUS, 1L, null, null, dailyMissionKey, null, null);

                addedRubyLog.append("\n" + dm.getDailyMissionKeyString());
                addedRubyLog.append("\n보너스 완료 루비 추가 : 1");
            }

            // The summary is sent only when something was granted and the debugger is enabled.
            if (addedRubyLog.length() > 0 && APIDebugger.isDebuggerEnabled())
            {
                APIDebugger.sendToServer(_tempDm.getUser().getAccessKey() + "_RubyAdd", "Mission_Bonus_Ruby", addedRubyLog.toString());
            }
            // _tempDm is reloaded so the closing log shows the flags written by the branches
            // above.
            DP.refreshObject(_tempDm);
            Log.d(getClass().toString(), "END IS USED FOR " + _tempDm.isUsedForAllMissionClearCheck() + "," + _tempDm.isUsedForAllMissionClearWithBonusCheck() + "," + _tempDm.isUsedFor3DayBonusCheck());

        }

        /**
         * x2 Coupon이 적용되어있다면, 곱해진 점수를 계산해서 다시 적용한다
         */
        public void calculateMult2CouponScore(String dailyMissionKey)
        {
            // The public form always forces the recalculation, whatever state the games are in.
            DailyMission dm = getDailyMission(dailyMissionKey);
            User user = DP.getCurrentUser();
            calculateMult2CouponScore(true, dm, user);
        }

        /**
         * x2 쿠폰 게임스코어 계산
         */
        private void calculateMult2CouponScore(boolean forceApply, DailyMission dm, User user)
        {
            // forceApply가 아니면, 보너스를 제외한 모든 게임이 수정 불가 상태일 때에만 쿠폰 점수를 재계산한다
            boolean cancelCalculate = true;
            // Without forceApply, the six non-bonus games 0 to 5 must all be locked in state 0 or
            // 4 before the coupon score is recalculated.
            if (forceApply == false)
            {
                if (!isGameInfoEditable(dm.getGameResultForId(0))
                        && !isGameInfoEditable(dm.getGameResultForId(1))
                        && !isGameInfoEditable(dm.getGameResultForId(2))
                        && !isGameInfoEditable(dm.getGameResultForId(5))
                        && !isGameInfoEditable(dm.getGameResultForId(3))
                        && !isGameInfoEditable(dm.getGameResultForId(4)))
                {
                    cancelCalculate = false;
                }
            }
            else
            {
                cancelCalculate = false;
            }

            if (!cancelCalculate)
            {
                if (dm.getCoupon() == 2)
                {

                    // x2 쿠폰의 경우 보너스게임을 제외한 모든 게임의 점수의 합을 쿠폰점수로 기록한다
                    Long score = dm.getUserScoreWithExcludeBonus();
                    Long oldCouponScore = dm.getCouponScore();
                    dm.addCouponScore(-oldCouponScore);
                    dm.addCouponScore(score);
                    DP.updateObject(dm);

                    // 유저의 기존 쿠폰점수를 빼고 새 쿠폰점수를 더한다
                    Long oldUserTotalScore = user.getUserTotalScore();
                    // The user's coupon total is corrected by the same old and new values as the
                    // mission, keeping both in step.
                    user.addTotalCouponScore(-oldCouponScore);
                    user.addTotalCouponScore(score);
                    DP.updateObject(user);

                    APIDebugger.sendToServer(user.getAccessKey() + "_COUPON", "COUPON", dm.getDailyMissionKeyString() + "\nX2 Coupon Score : " + oldUserTotalScore + "-" + oldCouponScore + "+" + score + " => " + user.getUserTotalScore());
                }
                else
                {
                    APIDebugger.sendToServer(user.getAccessKey() + "_COUPON", "COUPON", dm.getDailyMissionKeyString() + "\nX2 Coupon 없음");
                }
            }
        }

        public void setEndTime(String dailyMissionKey, Date endTime)
        {
            // Runs end-of-day processing once: the end time is stored and saved first, so a
            // repeated or nested call sees it and skips everything below.
            DailyMission dm = getDailyMission(dailyMissionKey);

            // 데일리 미션 완료처리가 되지 않은 경우에만 종료시간을 설정한다
            if (dm.getEndTime() == null)
            {
                Log.d(getClass().toString(), "데일리 미션 : " + dailyMissionKey + " 마감하기");
                dm.setEndTime(endTime);
                DP.updateObject(dm);

                // After the end time, the x2 coupon is settled, a sticker for the new total is
                // checked, totals and rubies are copied into the mission, ruby bonuses are granted
                // and each game in states 3, 2, 1 and 4 is checked for level-up.
                User user = DP.getCurrentUser();

                // x2쿠폰이 적용된 경우에, this dailymission의 endTime 설정되고, 나서 점수 x2를 갱신해야 함 (쿠폰 정산계산)
                calculateMult2CouponScore(true, dm, user);

                // 캐릭터 스티커를 체크한다
                DP.getCharacterCardAdapter().checkAndCreateCharacterCard();

                // The snapshot is taken after the coupon and sticker steps so it includes them;
                // rubies granted by checkForAllMissionFinished below are written into the mission
                // by that method.
                dm.setOpenedCharacterCardCount((long) DP.characterCardAdapter.getOpenedUserCharacterCards().size());
                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                dm.setRubyCount(user.getRubyCount());

                DP.updateObject(dm);

                checkForAllMissionFinished(dailyMissionKey);

                // 모든 게임의 레벨업 여부를 체크한다
                List<GameResult> playingGames = getPlayingGames(dailyMissionKey);
                // Each of these getters reloads the mission, and checkLevelUp skips games 2, 5 and
                // 6 and looks at the latest three results of each other game type.
                List<GameResult> untouchedGames = getUntouchedGames(dailyMissionKey);
                List<GameResult> skipedGames = getSkipedGames(dailyMissionKey);
                List<GameResult> giveupGames = getGiveupGames(dailyMissionKey);

                for (GameResult gameResult : playingGames)
                {
                    checkLevelUp(dailyMissionKey, gameResult);
                    DP.updateObject(gameResult);
                }
                for (GameResult gameResult : untouchedGames)
                {
                    checkLevelUp(dailyMissionKey, gameResult);
                    DP.updateObject(gameResult);
                }
                for (GameResult gameResult : skipedGames)
                {
                    checkLevelUp(dailyMissionKey, gameResult);
                    DP.updateObject(gameResult);
                }
                for (GameResult gameResult : giveupGames)
                {
                    checkLevelUp(dailyMissionKey, gameResult);
                }
            }
        }

        @Deprecated
        public List<GameResult> getPlayingGames(String dailyMissionKey)
        {
            // State 3 results, read straight from the mission without a debug report.
            return getDailyMission(dailyMissionKey).getGamesForState(3);
        }

        public List<GameResult> getAllGames(String dailyMissionKey)
        {
            // Each state getter reloads the mission, which also closes older unfinished days, and
            // reports the list to APIDebugger when it is enabled; -1 labels the unfiltered list.
            DailyMission dm = getDailyMission(dailyMissionKey);
            List<GameResult> result = dm.getAllGames();
            logGetGames(result, dailyMissionKey, dm.getUser().getAccessKey(), -1, false);
            return result;
        }

        public List<GameResult> getUntouchedGames(String dailyMissionKey)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            // State 2 is the state the clear methods set.
            List<GameResult> result = dm.getGamesForState(2);
            logGetGames(result, dailyMissionKey, dm.getUser().getAccessKey(), 2, false);
            return result;
        }

        public List<GameResult> getSkipedGames(String dailyMissionKey)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            // State 1 is set by a first skip in addGameSkipTime.
            List<GameResult> result = dm.getGamesForState(1);
            logGetGames(result, dailyMissionKey, dm.getUser().getAccessKey(), 1, false);
            return result;
        }

        public List<GameResult> getGiveupGames(String dailyMissionKey)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            // State 4 is set by a second skip of the same game.
            List<GameResult> result = dm.getGamesForState(4);
            logGetGames(result, dailyMissionKey, dm.getUser().getAccessKey(), 4, false);
            return result;
        }

        public List<GameResult> getFinishedGames(String dailyMissionKey)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            // State 0 is set by addGameEndTime when a game reaches its finish count.
            List<GameResult> result = dm.getGamesForState(0);
            logGetGames(result, dailyMissionKey, dm.getUser().getAccessKey(), 0, false);
            return result;
        }

        /**
         * 디버거가 활성화되어 있다면, 조회된 게임 리스트를 서버에 전송한다
         */
        private void logGetGames(List<GameResult> list, String dailyMissionKey, String userAccessKey, Integer state, boolean isInternalCheck)
        {
            // isInternalCheck only adds an _IN suffix to the debug title; nothing is built or sent
            // when the debugger is off.
            if (APIDebugger.isDebuggerEnabled())
            {
                StringBuffer sb = new StringBuffer();
                sb.append(dailyMissionKey);
                sb.append("\ngetGamesForState_" + CODE.GameResultState.toEngString(state));
                for (GameResult item : list)
                {
                    sb.append("\n" + CODE.GameType.toString(item.getGameId()));
                }

                if (isInternalCheck)
                {
                    APIDebugger.sendToServer(userAccessKey + "_GameState", "getGamesForState_" + CODE.GameResultState.toEngString(state) + "_IN", sb.toString());
                }
                else
                {
                    APIDebugger.sendToServer(userAccessKey + "_GameState", "getGamesForState_" + CODE.GameResultState.toEngString(state), sb.toString());
                }
            }
        }

        public GameResult getGameResultForId(String dailyMissionKey, Integer gameId)
        {
            // This and the two state getters below all go through getDailyMission, so they create
            // the day's mission when it is missing.
            return getDailyMission(dailyMissionKey).getGameResultForId(gameId);
        }

        public Integer getGameResultStateForId(String dailyMissionKey, Integer gameId)
        {
            return getDailyMission(dailyMissionKey).getGameResultForId(gameId).getResultState();
        }

        public int getGameResultState(String dailyMissionKey, Integer gameId)
        {
            DailyMission dm = getDailyMission(dailyMissionKey);
            GameResult gameResult = dm.getGameResultForId(gameId);
            return gameResult.getResultState();
        }

        /**
         * 게임이 시작된 시간을 기록한다
         */
        public void addGameStartTime(String dailyMissionKey, Integer gameId, Date startTime)
        {
            // Writes a STARTED GameProgress row linked by gameId and the result's id and copies
            // the user's stored level onto the result; a locked game gets neither.
            Log.d(getClass().toString(), "게임 시작 시간 등록 : " + CODE.GameType.toString(gameId) + ", 시간 : " + startTime.toString());
            DailyMission dm = getDailyMission(dailyMissionKey);
            GameResult gameResult = dm.getGameResultForId(gameId);

            if (isGameInfoEditable(gameResult))
            {
                // User의 level 정보를 GameResult에 설정해둔다
                gameResult.setLevel(DP.getCurrentUser().getLevelForGame(gameId));

                // 시작시간을 기록해둔다
                GameProgress prog = new GameProgress();
                // ownerId ties the progress row to this day's result, which is how
                // removeAllGameProgress finds it later.
                prog.setTargetDate(startTime);
                prog.setGameId(gameId);
                prog.setOwnerId(gameResult.getId());
                prog.setState(CODE.GameProgressState.STARTED);
                DP.createObject(prog);

                Log.d(getClass().toString(), "게임 : " + CODE.GameType.toString(gameResult.getGameId()));
                Log.d(getClass().toString(), "게임 : " + gameResult.getUser().toString());
                DP.updateObject(gameResult);
            }
        }

        /**
         * 문제를 풀고 지나간 시간을 기록한다
         */
        public void addGameQuestionPassedTime(String dailyMissionKey, Integer gameId, Date passedTime)
        {
            // The game adapters call this before their own editable check whenever endTime is
            // given, writing one ONE_QUESTION_FINISHED progress row per answer while the game is
            // editable.
            DailyMission dm = getDailyMission(dailyMissionKey);
            GameResult gameResult = dm.getGameResultForId(gameId);

            if (isGameInfoEditable(gameResult))
            {
                // User의 level 정보를 GameResult에 설정해둔다
                gameResult.setLevel(DP.getCurrentUser().getLevelForGame(gameId));

                // 문제가 지나간 시간을 기록해둔다
                GameProgress prog = new GameProgress();
                prog.setTargetDate(passedTime);
                prog.setGameId(gameId);
                prog.setOwnerId(gameResult.getId());
                prog.setState(CODE.GameProgressState.ONE_QUESTION_FINISHED);
                DP.createObject(prog);
                DP.updateObject(gameResult);
            }
        }

        /**
         * 게임이 종료된 시간을 기록하고, 게임을 종료 상태로 바꾼다.
         * <ul>
         * <li>+100 쿠폰점수를 반영해준다</li>
         * </ul>
         */
        private void addGameEndTime(String dailyMissionKey, Integer gameId, Date endTime)
        {

            // Called by the game adapters once their answer count reaches the finish threshold. It
            // locks the game by setting state 0, after which add, remove and clear calls return
            // early, then applies the +100 coupon and checks stickers, level-up and the day's ruby
            // bonuses.
            DailyMission dm = getDailyMission(dailyMissionKey);
            GameResult gameResult = dm.getGameResultForId(gameId);

            if (isGameInfoEditable(gameResult))
            {
                // User의 level 정보를 GameResult에 설정해둔다
                gameResult.setLevel(DP.getCurrentUser().getLevelForGame(gameId));

                // 종료시간을 기록해둔다
                GameProgress prog = new GameProgress();
                prog.setTargetDate(endTime);
                prog.setGameId(gameId);
                prog.setOwnerId(gameResult.getId());
                prog.setState(CODE.GameProgressState.FINISHED);
                DP.createObject(prog);

                // Saved before the coupon step, so the game is locked even if a later step throws.
                gameResult.setResultState(0);
                DP.updateObject(gameResult);

                // 플러스100 쿠폰이 적용되어있고 아직 쿠폰점수가 없다면, 보너스 게임이 아닌 경우 100점을 추가해준다
                if (dm.getCoupon() == 1 && gameResult.getCouponScore() <= 0L && gameId != 6)
                {
                    // Coupon 1 pays 100 points once per non-bonus game: a couponScore of 0 or less
                    // means not yet paid. The old value is subtracted before adding so the user's
                    // per-game coupon total follows the game's value exactly.
                    User user = DP.getCurrentUser();

                    Long couponScore = 100L;
                    Long oldCouponScore = gameResult.getCouponScore();
                    gameResult.addCouponScore(-oldCouponScore);
                    gameResult.addCouponScore(couponScore);
                    DP.updateObject(gameResult);

                    Long oldUserTotalScore = user.getUserTotalScore();
                    user.addGameTotalScore(gameId, 0L, 0L, 0L, 0L, -oldCouponScore);
                    user.addGameTotalScore(gameId, 0L, 0L, 0L, 0L, couponScore);
                    DP.updateObject(user);

                    APIDebugger.sendToServer(user.getAccessKey() + "_COUPON", "COUPON", dm.getDailyMissionKeyString() + "+100 Coupon Score (" + couponScore + ") : " + oldUserTotalScore + " => " + user.getUserTotalScore());
                }
                // The sticker, level-up and bonus checks run after the state change, so the
                // finished game already counts as finished in them.
                DP.updateObject(dm);
                DP.characterCardAdapter.checkAndCreateCharacterCard();
                checkLevelUp(dailyMissionKey, gameResult);
                checkForAllMissionFinished(dailyMissionKey);
            }
        }

        /**
         * 해당 게임의 모든 진행 기록 객체를 삭제한다
         */
        public void removeAllGameProgress(String dailyMissionKey, Integer gameId)
        {
            // Deletes only the progress rows matching both the game id and this day's result id,
            // so other days' progress for the same game stays.
            GameResult rs = getGameResultForId(dailyMissionKey, gameId);

            RuntimeExceptionDao<GameProgress, Integer> dao = DP.getHelper().getCachedRuntimeExceptionDao(GameProgress.class);

            java.util.Map<java.lang.String, java.lang.Object> queryWhere = new HashMap<String, java.lang.Object>();
            queryWhere.put("gameId", gameId);
            queryWhere.put("ownerId", rs.getId());
            List<GameProgress> plist = dao.queryForFieldValues(queryWhere);
            for (GameProgress gp : plist)
            {
                Log.d(getClass().toString(), "DELETE GAME PROGRESS FOR GAME : " + CODE.GameType.toString(gameId));
                DP.deleteObject(gp);
            }

        }

        /**
         * A locked game only gets a debug report. Otherwise a SKIPED progress row is written and
         * the state moves to 1, or to 4 when it was already 1, so skipping the same game twice
         * locks it.
         */
        public void addGameSkipTime(String dailyMissionKey, Integer gameId, Date skipedTime)
        {
            StringBuffer logStr = new StringBuffer();

            logStr.append(dailyMissionKey);
            logStr.append("\n게임 스킵 시간 등록 : " + CODE.GameType.toString(gameId) + ", 시간 : " + skipedTime.toString());
            Log.d(getClass().toString(), logStr.toString());

            DailyMission dm = getDailyMission(dailyMissionKey);
            GameResult gameResult = dm.getGameResultForId(gameId);

            if (isGameInfoEditable(gameResult) == false)
            {
                logStr.append("\n이미 종료된 게임이라 스킵 불가 : " + CODE.GameResultState.toString(gameResult.getGameId()));
                APIDebugger.sendToServer(dm.getUser().getAccessKey() + "_GameState", "SKIP_" + gameId, logStr.toString());
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                gameResult.setLevel(DP.getCurrentUser().getLevelForGame(gameId));

                // 스킵시간을 기록해둔다
                GameProgress prog = new GameProgress();
                prog.setTargetDate(skipedTime);
                prog.setGameId(gameId);
                prog.setOwnerId(gameResult.getId());
                prog.setState(CODE.GameProgressState.SKIPED);
                DP.createObject(prog);

                logStr.append("\n상태변경 전 : " + CODE.GameResultState.toString(gameResult.getResultState()));

                // 이미 스킵된 게임을 다시 스킵하면 포기 상태가 된다
                if (gameResult.getResultState() == 1)
                {
                    gameResult.setResultState(4);
                }
                else
                {
                    gameResult.setResultState(1);
                }

                logStr.append("\n상태변경 후 : " + CODE.GameResultState.toString(gameResult.getResultState()));

                DP.updateObject(gameResult);

                APIDebugger.sendToServer(dm.getUser().getAccessKey() + "_GameState", "SKIP_" + gameId, logStr.toString());

                // The refetched state lists are only sent for debugging and do not change stored
                // data.
                if (APIDebugger.isDebuggerEnabled())
                {
                    dm = getDailyMission(dailyMissionKey);
                    List<GameResult> tempList = dm.getGamesForState(2);
                    logGetGames(tempList, dailyMissionKey, dm.getUser().getAccessKey(), 2, true);

                    tempList = dm.getGamesForState(1);
                    logGetGames(tempList, dailyMissionKey, dm.getUser().getAccessKey(), 1, true);

                    tempList = dm.getGamesForState(4);
                    logGetGames(tempList, dailyMissionKey, dm.getUser().getAccessKey(), 4, true);

                    tempList = dm.getGamesForState(0);
                    logGetGames(tempList, dailyMissionKey, dm.getUser().getAccessKey(), 0, true);
                }
            }

        }

        private void checkLevelUp(String dailyMissionKey, GameResult gameResult)
        {
            // Games 2, 5 and 6 never level. For the others, the three results with the latest
            // dailyMissionKey whose state is not 2 are checked; only when exactly three exist,
            // none was used in an earlier level-up and each reports isLevelUpEnabledScore, the
            // level rises by one up to 18.
            User user = DP.getCurrentUser();
            Integer gameId = gameResult.getGameId();

            // 6, 2, 5번 게임의 경우 레벨업을 적용하지 않는다
            if (gameId == 6 || gameId == 2 || gameId == 5)
                return;

            List<GameResult> foundResults = null;
            try
            {
                RuntimeExceptionDao dao = null;
                switch (gameId)
                {
                case 0:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameOrderingResult.class);
                    break;
                case 1:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameCapturingResult.class);
                    break;
                case 2:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameExpressionResult.class);
                    break;
                case 3:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameSituationResult.class);
                    break;
                case 4:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameWhoResult.class);
                    break;
                case 5:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameFollowResult.class);
                    break;
                case 6:
                    dao = DP.getHelper().getCachedRuntimeExceptionDao(GameBonusResult.class);
                    break;
                default:
                    break;
                }

                QueryBuilder qb = dao.queryBuilder();
                Where<GameResult, Integer> where = qb.where();
                where.not().eq("resultState", 2);
                qb.orderBy("dailyMissionKey", false);
                // Descending key plus limit(3) picks the three most recent days of this game; a
                // SQLException returns without any change.
                qb.limit(3l);

                foundResults = (List<GameResult>) dao.query(qb.prepare());

            }
            catch (SQLException e)
            {
                return;
            }

            // 연속 3회 플레이 되었을 때에만 레벨업을 진행한다
            if (foundResults != null && foundResults.size() == 3)
            {
                // Level Up을 체크하고 반영한다
                boolean levelUpEnabled = true;

                for (GameResult tempGameResult : foundResults)
                {
                    if (tempGameResult.isUsedForLevelCheck() || !tempGameResult.isLevelUpEnabledScore())
                    {
                        levelUpEnabled = false;
                        break;
                    }
                }
                Log.d(getClass().toString(), "Level Enabled : " + levelUpEnabled);
                if (levelUpEnabled)
                {
                    Integer oldLevel = user.getLevelForGame(gameId);
                    // A level of 18 stays at 18, and the results are then not marked as used.
                    if (oldLevel < 18)
                    {
                        Integer newLevel = oldLevel + 1;
                        Log.d(getClass().toString(), "Level UP : " + oldLevel + " -> " + newLevel);
                        user.setLevelForGame(gameId, newLevel);
                        DP.updateObject(user);
                        DP.getUserEventAdapter().addUserEvent(CODE.UserEventType.LEVEL_UP, gameId, oldLevel, newLevel);

                        // Marking the three results used means the next level-up needs three new
                        // qualifying results: levelling on days 1 to 3 keeps days 2 to 4 from
                        // counting.
                        for (GameResult tempGameResult : foundResults)
                        {
                            tempGameResult.setUsedForLevelCheck(true);
                            DP.updateObject(tempGameResult);
                        }
                    }
                }
            }

        }
    }

    private void __________GAMES__________()
    {
    }

    /**
     * 레벨에 따른 슈퍼우먼 점수를 계산하여 반환한다
     */
    public Long calculateAddLevelScore(Integer gameId, Integer level, Long targetScore)
    {
        // Returns a bonus proportional to the base score: the level 1 to 18 picks an advantage
        // from 0 to 0.69, games 0, 1, 3 and 4 multiply the base by it, and games 2, 5 and 6 get 0.
        // The product is floored, so game 0 at level 10 with a base of 75 gives 75 * 0.31 = 23.25,
        // returned as 23.
        double resultScore = 0.0d;

        double targetScoreDouble = Long.valueOf(targetScore).doubleValue();

        double advantage = 0.0d;
        switch (level)
        {
        case 1:
            advantage = 0;
            break;
        case 2:
            advantage = 0.03;
            break;
        case 3:
            advantage = 0.06;
            break;
        case 4:
            advantage = 0.09;
            break;
        case 5:
            advantage = 0.12;
            break;
        case 6:
            advantage = 0.15;
            break;
        case 7:
            advantage = 0.19;
            break;
        case 8:
            advantage = 0.23;
            break;
        case 9:
            advantage = 0.27;
            break;
        case 10:
            advantage = 0.31;
            break;
        case 11:
            advantage = 0.35;
            break;
        case 12:
            advantage = 0.39;
            break;
        case 13:
            advantage = 0.44;
            break;
        case 14:
            advantage = 0.49;
            break;
        case 15:
            advantage = 0.54;
            break;
        case 16:
            advantage = 0.59;
            break;
        case 17:
            advantage = 0.64;
            break;
        case 18:
            advantage = 0.69;
            break;

        // Levels outside 1 to 18 keep advantage 0, so they earn no bonus.
        default:
            break;
        }

        // 기준점수에 따른 퍼센티지 적용
        switch (gameId)
        {
        case 0:
            resultScore = targetScoreDouble * advantage;
            break;
        case 1:
            resultScore = targetScoreDouble * advantage;
            break;
        case 2:
            // 게임 4번은 레벨에 따라 변화되는 슈퍼우먼 점수가 없다
            resultScore = 0d;
            break;
        case 3:
            resultScore = targetScoreDouble * advantage;
            break;
        case 4:
            resultScore = targetScoreDouble * advantage;
            break;
        case 5:
            // 레벨에 따라 슈퍼우먼 보너스 적용이 되지 않는다
            resultScore = 0d;
            break;
        case 6:
            // 레벨에 따라 슈퍼우먼 보너스 적용이 되지 않는다
            resultScore = 0d;
            break;
        default:
            break;
        }

        // Math.floor drops the fraction before the value is turned into a Long.
        return Double.valueOf(Math.floor(resultScore)).longValue();
    }

    public void updateObject(Object targetObject)
    {
        // These four helpers take a cached RuntimeExceptionDao chosen by the object's runtime
        // class, so a subclass instance uses its own DAO, and SQL errors come back as
        // RuntimeException.
        RuntimeExceptionDao<Object, Integer> dao = (RuntimeExceptionDao<Object, Integer>) getHelper().getCachedRuntimeExceptionDao(targetObject.getClass());
        dao.update(targetObject);
    }

    public void createObject(Object targetObject)
    {
        RuntimeExceptionDao<Object, Integer> dao = (RuntimeExceptionDao<Object, Integer>) getHelper().getCachedRuntimeExceptionDao(targetObject.getClass());
        dao.create(targetObject);
    }

    public void refreshObject(Object targetObject)
    {
        // Reloads the object's fields from its stored row, discarding unsaved in-memory changes,
        // which is why the adapters save before they refresh.
        RuntimeExceptionDao<Object, Integer> dao = (RuntimeExceptionDao<Object, Integer>) getHelper().getCachedRuntimeExceptionDao(targetObject.getClass());
        dao.refresh(targetObject);
    }

    public void deleteObject(Object targetObject)
    {
        RuntimeExceptionDao<Object, Integer> dao = (RuntimeExceptionDao<Object, Integer>) getHelper().getCachedRuntimeExceptionDao(targetObject.getClass());
        dao.delete(targetObject);
    }

    /**
     * Spends rubies on score or coupons and reads the balance, writing the spending into the day's
     * DailyMission.
     */
    public class RubyAdapter
    {

        DataProvider DP;

        public RubyAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 볼루비 개수에 따른 Total Score 교환을 처리하는 메소드
         * 
         * @param usedRubyCount
         *            사용할 볼루비 개수
         * @param addedTotalScore
         *            이에 따라 얻고자하는 Total Score 개수
         * @return 볼루비 교환에 성공하였다면 true, 실패하였다면 false를 반환
         */
        public boolean exchangeRubyForTotalScore(String dailyMissionKey, Long usedRubyCount, Long addedTotalScore)
        {
            User user = DP.getCurrentUser();
            boolean exchanged = false;

            // Returns false without changes when the balance is below usedRubyCount.
            if (user.getRubyCount() >= usedRubyCount)
            {
                // The mission is loaded before the user is refreshed, because getDailyMission can
                // close earlier days and save the user through another instance.
                DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
                DP.refreshObject(user);
                user.addRubyCount(-usedRubyCount);

                // The score goes into the user's etc total, and the mission records the rubies
                // spent together with the new balance.
                user.addTotalEtcScore(addedTotalScore);
                DP.updateObject(user);

                // add ruby totalscore log
                dm.addUsedRubyForScore(usedRubyCount);
                dm.setRubyCount(user.getRubyCount());;
                DP.updateObject(dm);
                exchanged = true;
            }
            return exchanged;
        }

        /**
         * 볼루비 개수에 따른 쿠폰 교환을 처리하는 메소드
         * 
         * @param usedRubyCount
         *            사용할 볼루비 개수
         * @param couponNumber
         *            교환하고자 하는 쿠폰 번호
         * @return 볼루비 교환에 성공하였다면 true, 실패하였다면 false를 반환
         */
        public boolean exchangeRubyForCoupon(String dailyMissionKey, Long usedRubyCount, Integer couponNumber)
        {
            User user = DP.getCurrentUser();
            boolean exchanged = false;

            // The request is reported to APIDebugger before any check, so refused exchanges are
            // logged too.
            APIDebugger.sendToServer(user.getAccessKey() + "_COUPON", "EXCHANGE_COUPON", dailyMissionKey + "\nCOUPON NUMBER : " + CODE.Coupon.toString(couponNumber) + ", Cur RubyCount : " + user.getRubyCount() + ", usedRubyCount : " + usedRubyCount);
            // Only coupon numbers 1 and 2 are accepted, with a balance at least the requested
            // cost; anything else returns false without charging.
            if ((couponNumber != null && (couponNumber == 2 || couponNumber == 1)) && user.getRubyCount() >= usedRubyCount)
            {
                DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
                DP.refreshObject(user);

                // 이미 쿠폰이 사용된 경우 (0이 아닌경우)에는 다시 쿠폰을 사용할 수 없음
                if (dm.getCoupon() == 0)
                {
                    // Charged only on a day with no coupon yet. The coupon's score effect comes
                    // later: coupon 1 in addGameEndTime for each finished non-bonus game, coupon 2
                    // when setEndTime settles the day.
                    user.addRubyCount(-usedRubyCount);

                    DP.updateObject(user);

                    // add ruby coupon log
                    dm.setCoupon(couponNumber);
                    dm.addUsedRubyForCoupon(usedRubyCount);
                    dm.setRubyCount(user.getRubyCount());;

                    DP.updateObject(dm);

                    exchanged = true;
                }
            }
            return exchanged;
        }

        public Long getRubyCount()
        {
            User user = DP.getCurrentUser();
            return user.getRubyCount();
        }

        @Deprecated
        public void addRuby(Long count)
        {
        }

        /**
         * Changes the balance directly without writing a mission counter or a UserEvent.
         */
        public void addRubyOnlyTest(Long count)
        {
            User user = DP.getCurrentUser();
            user.addRubyCount(count);
            DP.updateObject(user);
        }
    }

    /**
     * Game 0: the user builds questions by ordering photos and then answers them; a question
     * closes after a full match or a second answer, and the game finishes once a question closes
     * with at least four questions stored.
     */
    public class GameOrderingAdapter
    {
        final Integer GAME_ID = 0;
        DataProvider DP;

        public GameOrderingAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 새 질문을 추가한다
         * 
         * @param emotion
         *            현재 문제가 요구하는 감정
         * @param question
         *            사진의 순서를 나타내는 정수 List
         * @param originPhotos
         *            카메라로 촬영된 사진 List
         */
        public GameOrderingResultItem addQuestion(String dailyMissionKey, boolean isExistsQuestion, Integer emotion, List<PhotoFile> originPhotos, List<Integer> question)
        {

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameOrderingResult game = (GameOrderingResult) dm.getGameResultForId(GAME_ID);
            GameOrderingResultItem item;
            // Returns null when the game is locked, without storing anything.
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                item = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                item = new GameOrderingResultItem();
                item.setEmotion(emotion);
                // The correct order is stored as a string made by Util.makeArrayToString and read
                // back by checkMatchedCount.
                item.setCorrect(Util.makeArrayToString(question));
                item.setClosed(1);
                // New questions start with closed value 1, and isExistsQuestion is stored
                // inverted, 0 for true and 1 for false.
                item.setExistsQuestion(isExistsQuestion ? 0 : 1);

                // 번호는 0부터 시작한다. 기존 질문에 추가될 것이므로 order Index는 리스트 크기이다
                Integer orderIndex = game.getResults().size();
                // Indices start at 0 and equal the question count before the insert, so the third
                // question gets 2.
                item.setOrderIndex(orderIndex);
                item.setParent(game);
                DP.createObject(item);

                boolean isNotExistsQuestion = ! isExistsQuestion;
                // Photos go in under type 0, the same number removeLastQuestion passes to
                // removePhotos.
                item.addPhotos(DP.getCurrentUser(), getPhotoDao(), originPhotos, 0, isNotExistsQuestion);

                DP.updateObject(game);
                DP.refreshObject(game);
                DP.refreshObject(item);

                Log.d(getClass().toString(), "ADD QUESTION : " + (orderIndex + 1) + "번문제, " + item.getCorrect());
            }
            return item;
        }

        private int checkMatchedCount(GameOrderingResultItem question, GameOrderingResultItemAnswer answer)
        {
            // Compares position by position and counts equal entries; extra answer entries are
            // ignored and missing ones count as misses. Correct [1,2,3,4] against answer [1,3,2,4]
            // matches positions 0 and 3, giving 2.
            String correctsString = question.getCorrect();
            String answerString = answer.getAnswer();

            Log.d(getClass().toString(), "MATCH TEST : " + correctsString + " <=> " + answerString);
            List<String> correctsList = Util.makeStringToList(correctsString);
            List<String> answerList = Util.makeStringToList(answerString);
            int matchedCount = 0;
            for (int i = 0; i < correctsList.size(); i++)
            {
                String correct = correctsList.get(i);

                if (i < answerList.size())
                {
                    String tempAnswer = answerList.get(i);
                    if (correct.equals(tempAnswer))
                    {
                        matchedCount++;
                    }
                }

            }

            return matchedCount;
        }

        /**
         * 현재 출제된 마지막 문제에 대한 답변을 추가한다
         */
        public GameOrderingResultItemAnswer addAnswer(String dailyMissionKey, Date startTime, Date endTime, List<Integer> answer)
        {
            // Answers always go to the latest question, so at least one question must exist; with
            // none, results.get(-1) throws.
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameOrderingResult game = (GameOrderingResult) dm.getGameResultForId(GAME_ID);
            GameOrderingResultItemAnswer answerItem;
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameOrderingResultItem> results = game.getResultsList();
                GameOrderingResultItem lastItem = results.get(results.size() - 1);

                // 반드시 가장 최근 답변만 교체한다
                List<GameOrderingResultItemAnswer> prevAnswers = lastItem.getAnswersList();
                // The last earlier answer's score, level score and etc score are subtracted from
                // user and game further down before the new ones are added, so a second answer
                // replaces the first one's contribution.
                GameOrderingResultItemAnswer prevAnswerItem = null;
                if (prevAnswers.size() > 0)
                    prevAnswerItem = prevAnswers.get(prevAnswers.size() - 1);

                // 이전 답변의 총점을 계산해둔다
                Long oldScore = prevAnswerItem != null ? prevAnswerItem.getScore() : 0L;
                Long oldScorePrivate = 0L;
                Long oldLevelScore = prevAnswerItem != null ? prevAnswerItem.getLevelScore() : 0L;
                Long oldEtcScore = prevAnswerItem != null ? prevAnswerItem.getEtcScore() : 0L;

                answerItem = new GameOrderingResultItemAnswer();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);
                answerItem.setAnswer(Util.makeArrayToString(answer));

                // Answer indices start at 0 for each question, so the first answer to a question
                // gets 0.
                Integer answerIndex = lastItem.getAnswers().size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(lastItem);
                DP.createObject(answerItem);

                DP.refreshObject(lastItem);

                // 점수 계산
                int matchedCount = checkMatchedCount(lastItem, answerItem);
                // Each matched position is worth 25 points, so four matches give 100 and two give
                // 50.
                Long score = (long) (matchedCount * 25);
                Long scorePrivate = 0L;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 기존 질문에 대한 첫 답변이면 연구점수를 설정한다
                if (lastItem.isExistsQuestion() && answerItem.getOrderIndex() == 0)
                {
                    // The private score is set only for the first answer to a question flagged as
                    // existing.
                    scorePrivate = score;
                }

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);

                // 디버깅용
                Log.d(getClass().toString(), "ADD ANSWER : " + (answerIndex + 1) + ",  점수 : " + score);

                boolean isQuestionFinished = false;
                // 맞춘 개수로 성공 여부를 설정하고, 다 맞췄거나 답변이 2개 이상이면 질문을 닫는다
                if (matchedCount >= 4)
                {
                    answerItem.setSucceed(true);
                }
                else
                {
                    answerItem.setSucceed(false);
                }

                // A question closes on four matches or once it holds two answers, even when the
                // second one misses.
                if (matchedCount >= 4 || lastItem.getAnswers().size() >= 2)
                {
                    lastItem.setClosed(0);
                    isQuestionFinished = true;
                }

                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();

                // 원래 점수를 뺀다
                user.addGameTotalScore(GAME_ID, -oldScore, -oldScorePrivate, -oldLevelScore, -oldEtcScore);
                // 새로운 점수를 더한다
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 게임에 반영한다
                game.addScores(-oldScore, -oldScorePrivate, -oldLevelScore, -oldEtcScore);
                // The subtract-then-add pair keeps the game totals equal to the sum of the latest
                // answers.
                game.addScores(score, scorePrivate, levelScore, etcScore);

                DP.updateObject(answerItem);
                DP.updateObject(lastItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);
                DP.refreshObject(lastItem);
                // The mission copies the user's totals after the user is saved.
                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 질문이 완료되었고, 게임 질문 수가 최소 4개가 되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (isQuestionFinished && game.getResults().size() >= 4)
                {
                    // The game finishes only when a question closes and at least four questions
                    // exist.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }

            return answerItem;
        }

        /**
         * 해당 일자의 마지막 문제객체를 제공한다
         */
        public GameOrderingResultItem getLastQuestion(String dailyMissionKey)
        {
            // Returns null when no question exists.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameOrderingResult game = (GameOrderingResult) dm.getGameResultForId(GAME_ID);
            List<GameOrderingResultItem> results = game.getResultsList();
            // 가장 최근의 질문을 반환한다
            return results.size() > 0 ? results.get(results.size() - 1) : null;
        }

        /**
         * 해당 일자의 모든 문제를 얻는다
         */
        public List<GameOrderingResultItem> getAllQuestions(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameOrderingResult game = (GameOrderingResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 마지막부터 완료/저장되지 않은 question을 모두 삭제한다
         */
        public void clearNotClosedQuestions(String dailyMissionKey)
        {
            // Removes questions from the end while the last one is not closed, stopping at the
            // first closed one or an empty list.
            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                boolean finished = false;
                while (!finished)
                {
                    GameOrderingResultItem lastItem = getLastQuestion(dailyMissionKey);
                    if (lastItem == null || lastItem.isClosed())
                        finished = true;
                    else
                    {
                        this.removeLastQuestion(dailyMissionKey);
                    }
                }
            }
        }

        /**
         * 이 게임과 관련된 모든 항목을 삭제한다
         */
        public void clearAllQuestions(String dailyMissionKey)
        {
            // State 2 is set before the editable check, so finished or given-up games in state 0
            // or 4 can also be cleared.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                // Loops until removeLastQuestion reports 0, which happens when the list is empty
                // or the game is locked.
                while (removeLastQuestion(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                // Progress rows are deleted after the questions, and state 2 is written again at
                // the end.
                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }
        }

        /**
         * 가장 최근의 질문을 삭제한다
         * 
         * @param dailyMissionKey
         *            해당 일자
         * @return 남은 질문 개수
         */
        @Deprecated
        public int removeLastQuestion(String dailyMissionKey)
        {
            // Deletes the latest question with its answers and type-0 photos, subtracts the item's
            // ForDelete score totals from game and user, and returns the remaining count; a locked
            // game or an empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameOrderingResult game = (GameOrderingResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameOrderingResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 질문을 제거한다
            int questionIndex = results.size() - 1;
            GameOrderingResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScoreForDelete();
            Long scorePrivate = lastItem.getScorePrivateForDelete();
            Long levelScore = lastItem.getLevelScoreForDelete();
            Long etcScore = lastItem.getEtcScoreForDelete();

            Log.d(getClass().toString(), "질문 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 답변을 삭제한다
            ForeignCollection<GameOrderingResultItemAnswer> answers = lastItem.getAnswers();
            // Every stored answer of the question is deleted before the question itself.
            CloseableIterable<GameOrderingResultItemAnswer> iterable = answers.getWrappedIterable();
            for (GameOrderingResultItemAnswer item : iterable)
            {
                Log.d(getClass().toString(), "답변 삭제 : " + item.getAnswer());
                DP.deleteObject(item);
            }

            lastItem.removePhotos(getPhotoDao(), 0);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            Log.d(getClass().toString(), "삭제로 인한 점수 차감 : " + score + "," + scorePrivate + "," + levelScore + "," + etcScore);
            // The ForDelete getters supply the amounts taken back from the game and the user.
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();
            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            // The item is removed from the foreign collection as well as deleted, so the count
            // returned below reflects it.
            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);

            DP.updateObject(user);
            DP.refreshObject(game);

            if (game.getResultState() == 0)
            {
                DP.dailyMissionAdapter.addGameStartTime(dailyMissionKey, GAME_ID, new Date());
            }

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            // The count comes from the refreshed game.
            return game.getResults().size();
        }
    }

    /**
     * Game 1: each answer is one capture attempt with two photos, and the game finishes at five
     * answers.
     */
    public class GameCapturingAdapter
    {
        final Integer GAME_ID = 1;
        DataProvider DP;

        public GameCapturingAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 새 답변을 추가한다
         */
        public GameCapturingResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, boolean isSucceed, String photoPath, String editedPhotoPath)
        {
            // Records the answer timestamp through addGameQuestionPassedTime before checking
            // whether the game is locked.
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameCapturingResult game = (GameCapturingResult) dm.getGameResultForId(GAME_ID);
            GameCapturingResultItem answerItem;
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameCapturingResultItem> results = (List<GameCapturingResultItem>) Util.foreignCollectionToList(game.getResults());

                answerItem = new GameCapturingResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                // orderIndex equals the count before the insert, so indices run from 0 to 4.
                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);
                answerItem.setSucceed(isSucceed);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산
                Long score = isSucceed ? 80L : 0L;
                // A success scores 80 with the same private score; at level 10 the level bonus is
                // floor(80 * 0.31) = 24.
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);
                Log.d(getClass().toString(), "얼굴 캡쳐 문제저장 - 문제번호 : " + answerIndex + ", 점수 : " + score + ", 연구점수 : " + scorePrivate + ", 레벨점수 : " + levelScore + ", 성공여부 : " + (isSucceed ? "예" : "아니오"));

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                // photoPath is stored under 8 and editedPhotoPath under 9, the numbers
                // removeLastAnswer passes to removePhotos.
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 사진 객체를 만들고 반영해준다
                answerItem.addPhoto(user, getPhotoDao(), photoPath, 8);
                answerItem.addPhoto(user, getPhotoDao(), editedPhotoPath, 9);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 게임 5개가 플레이되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 5)
                {
                    // Five answers finish the game through addGameEndTime.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }

            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameCapturingResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameCapturingResult game = (GameCapturingResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 이 게임과 관련된 모든 항목을 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then all answers and the
            // progress rows are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Reverses one addAnswer: photos 8 and 9 are removed and the item's stored scores are
            // subtracted from game and user; a locked game or empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameCapturingResult game = (GameCapturingResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameCapturingResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameCapturingResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            // 1. 업로드 사진 삭제
            lastItem.removePhotos(getPhotoDao(), 8);
            // 2. 업로드된 스티커 입힌 사진 삭제
            lastItem.removePhotos(getPhotoDao(), 9);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();

            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }
    }

    /**
     * Game 2: one expression answer with two photos finishes the game.
     */
    public class GameExpressionAdapter
    {
        final Integer GAME_ID = 2;
        DataProvider DP;

        public GameExpressionAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 새 답변을 추가한다
         * 
         * @param photoPath
         *            찍힌 사진이 저장된 기기 내부 디렉토리
         * @param editedPhotoPath
         *            스티커가 추가된 사진이 저장된 기기 내부 디렉토리
         * @param retryCount
         *            제시했던 표정을 맞출 때까지 도전한 횟수
         * @param emotion
         *            오늘의 표정 가이드
         */
        public GameExpressionResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, Integer emotion, Integer retryCount, String photoPath, String editedPhotoPath)
        {

            // Records the answer timestamp through addGameQuestionPassedTime before checking
            // whether the game is locked.
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameExpressionResult game = (GameExpressionResult) dm.getGameResultForId(GAME_ID);
            GameExpressionResultItem answerItem;
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameExpressionResultItem> results = (List<GameExpressionResultItem>) Util.foreignCollectionToList(game.getResults());

                answerItem = new GameExpressionResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                answerItem.setEmotion(emotion);

                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);
                // Every answer is stored as succeeded, with retryCount kept as its count.
                answerItem.setSucceed(true);
                answerItem.setCount(retryCount);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산
                Long score = 400L;
                // The score is a fixed 400 with the same private score; calculateAddLevelScore
                // returns 0 for game 2, so no level bonus applies.
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 사진 객체를 만들고 반영해준다
                answerItem.addPhoto(user, getPhotoDao(), photoPath, 10);
                answerItem.addPhoto(user, getPhotoDao(), editedPhotoPath, 11);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 게임이 플레이되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 1)
                {
                    // A single answer finishes the game, since the count is at least 1 right after
                    // the insert.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }

            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameExpressionResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameExpressionResult game = (GameExpressionResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 이 게임과 관련된 모든 항목을 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then answers and progress rows
            // are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Reverses one addAnswer by removing photos 10 and 11 and subtracting the stored
            // scores; a locked game or empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameExpressionResult game = (GameExpressionResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameExpressionResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameExpressionResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            // 1. 업로드 사진 삭제
            lastItem.removePhotos(getPhotoDao(), 10);
            // 2. 업로드된 스티커 입힌 사진 삭제
            lastItem.removePhotos(getPhotoDao(), 11);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();

            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }
    }

    /**
     * Game 3: ten answers, each compared with a correct choice.
     */
    public class GameSituationAdapter
    {
        final Integer GAME_ID = 3;
        DataProvider DP;

        public GameSituationAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * Reads the situation delay stored on the user.
         */
        public Long getDelayTime()
        {
            User user = DP.getCurrentUser();
            return user.getDelayTimeSituation();
        }

        public GameSituationResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, Integer questionEmotion, List<Integer> leftSideEmotions, List<Integer> rightSideEmotions, Integer correct, Integer answer, String photoPath)
        {
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameSituationResult game = (GameSituationResult) dm.getGameResultForId(GAME_ID);
            GameSituationResultItem answerItem;
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameSituationResultItem> results = (List<GameSituationResultItem>) Util.foreignCollectionToList(game.getResults());

                answerItem = new GameSituationResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);

                answerItem.setEmotion(questionEmotion);
                // Left and right choice lists are stored as strings made by
                // Util.makeArrayToString.
                answerItem.setLeftSideQuestion(Util.makeArrayToString(leftSideEmotions));
                answerItem.setRightSideQuestion(Util.makeArrayToString(rightSideEmotions));
                answerItem.setCorrect(correct);
                answerItem.setAnswer(answer);

                boolean isCorrect;
                // Compared as int values, so equal Integer objects match; a null correct or answer
                // throws NullPointerException.
                if (correct.intValue() == answer.intValue())
                {
                    isCorrect = true;
                }
                else
                {
                    isCorrect = false;
                }
                answerItem.setSucceed(isCorrect);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산
                Long score = answerItem.isSucceed() ? 40L : 0L;
                // A correct answer scores 40 with the same private score, plus the level bonus.
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 사진 객체를 만들고 반영해준다
                answerItem.addPhoto(user, getPhotoDao(), photoPath, 4);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);
                // The game's question time is set from the user's delay on every answer.
                game.setQuestionTime(user.getDelayTimeSituation());

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 답변 수가 10개가 되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 10)
                {
                    // Ten answers finish the game.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }

            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameSituationResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameSituationResult game = (GameSituationResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 이 게임과 관련된 모든 항목을 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then answers and progress rows
            // are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Reverses one addAnswer by removing photo 4 and subtracting the stored scores; a
            // locked game or empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameSituationResult game = (GameSituationResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameSituationResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameSituationResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            lastItem.removePhotos(getPhotoDao(), 4);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();

            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }
    }

    /**
     * Game 4: ten answers, each picking among question photos whose number depends on the level.
     */
    public class GameWhoAdapter
    {
        final Integer GAME_ID = 4;
        DataProvider DP;

        public GameWhoAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * Reads the delay stored on the user for this game.
         */
        public Long getDelayTime()
        {
            User user = DP.getCurrentUser();
            return user.getDelayTimeWho();
        }

        /**
         * 해당 유저 레벨에 따른 질문 아이템의 개수를 반환하는 메소드
         */
        public int getQuestionItemCount()
        {
            // Levels 1 to 4 give 2 items, 5 to 8 give 3, 9 to 12 give 4 and 13 to 18 give 6; level
            // 10 gives 4.
            int resultCount = 2;
            int level = DP.getGameLevel(GAME_ID);
            if (level >= 5 && level <= 8)
            {
                resultCount = 3;
            }
            else if (level >= 9 && level <= 12)
            {
                resultCount = 4;
            }
            else if (level >= 13 && level <= 18)
            {
                resultCount = 6;
            }

            return resultCount;
        }

        public Photo getExistsPhoto(String dailyMissionKey)
        {
            Photo result = null;
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameWhoResult game = (GameWhoResult) dm.getGameResultForId(GAME_ID);
            // Returns the first photo stored under 12 on the day's result, or null when there is
            // none.
            List<Photo> photos = game.getPhotos(getPhotoDao(), 12);

            if (photos.size() > 0)
            {
                result = photos.get(0);
            }

            return result;
        }

        public void setPhoto(String dailyMissionKey, PhotoFile photoFile)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameWhoResult game = (GameWhoResult) dm.getGameResultForId(GAME_ID);
            // Existing photos under 12 are removed first, so the result holds only the new one.
            game.removePhotos(getPhotoDao(), 12);
            // The last addPhotos argument is the inverse of isInZipFile.
            if (photoFile.isInZipFile())
            {
                ArrayList<PhotoFile> files = new ArrayList<PhotoFile>();
                files.add(photoFile);
                game.addPhotos(DP.getCurrentUser(), getPhotoDao(), files, 12, false);
            }
            else
            {
                ArrayList<PhotoFile> files = new ArrayList<PhotoFile>();
                files.add(photoFile);
                game.addPhotos(DP.getCurrentUser(), getPhotoDao(), files, 12, true);
            }
        }

        public GameWhoResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, Integer position, List<String> questionPhotoPaths, Integer correct, Integer answer)
        {
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameWhoResult game = (GameWhoResult) dm.getGameResultForId(GAME_ID);
            GameWhoResultItem answerItem;

            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameWhoResultItem> results = game.getResultsList();

                answerItem = new GameWhoResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);

                answerItem.setPosition(position);
                answerItem.setCorrect(correct);
                answerItem.setAnswer(answer);

                boolean isCorrect;
                // Compared as int values; a null correct or answer throws NullPointerException.
                if (correct.intValue() == answer.intValue())
                {
                    isCorrect = true;
                }
                else
                {
                    isCorrect = false;
                }
                answerItem.setSucceed(isCorrect);
                // The number of question photo paths is stored as the question count.
                int questionCount = questionPhotoPaths.size();
                answerItem.setQuestionCount(questionCount);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산
                Long score = answerItem.isSucceed() ? 40L : 0L;
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 질문 사진 객체를 만들고 반영해준다
                answerItem.addPhotos(user, getPhotoDao(), PhotoFile.createInstances(questionPhotoPaths), 13, false);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);
                // A correct pick scores 40 plus the level bonus, each path becomes a photo under
                // 13, and the question time follows the user's delay.
                game.setQuestionTime(user.getDelayTimeWho());

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 답변 수가 10개가 되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 10)
                {
                    // Ten answers finish the game.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }
            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameWhoResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameWhoResult game = (GameWhoResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 이 게임의 모든 사용자 관련 정보를 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then answers and progress rows
            // are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Reverses one addAnswer by removing photos 12 and 13 from the item and subtracting
            // the stored scores; a locked game or empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameWhoResult game = (GameWhoResult) dm.getGameResultForId(GAME_ID);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameWhoResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameWhoResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            lastItem.removePhotos(getPhotoDao(), 12);
            lastItem.removePhotos(getPhotoDao(), 13);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();

            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }
    }

    /**
     * Game 5: two photo answers finish the game.
     */
    public class GameFollowAdapter
    {
        final Integer GAME_ID = 5;
        DataProvider DP;

        public GameFollowAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 새 답변을 추가한다
         */
        public GameFollowResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, boolean isParentPhoto, String photoPath)
        {
            // Records the answer timestamp through addGameQuestionPassedTime before checking
            // whether the game is locked.
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameFollowResult game = (GameFollowResult) dm.getGameResultForId(GAME_ID);
            GameFollowResultItem answerItem;

            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameFollowResultItem> results = game.getResultsList();

                answerItem = new GameFollowResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                // isParentPhoto also picks the photo number: 14 when true, 15 otherwise.
                answerItem.setParentPhoto(isParentPhoto);

                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);
                answerItem.setSucceed(true);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산, 첫번째 아이템은 점수가 0
                Long score = 0L;
                // The first answer scores 0, and the level bonus is 0 for game 5 in any case.
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // The condition holds from the second answer on, which scores 400, so a finished
                // game totals 400 points.
                if (answerIndex + 1 >= 2)
                {
                    score = answerItem.isSucceed() ? 400L : 0L;
                    scorePrivate = score;
                    levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                    etcScore = 0L;
                }

                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 사진 객체를 만들고 반영해준다
                if (isParentPhoto)
                    answerItem.addPhoto(user, getPhotoDao(), photoPath, 14);
                else
                    answerItem.addPhoto(user, getPhotoDao(), photoPath, 15);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 답변이 2개가 되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 2)
                {
                    // Two answers finish the game.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }
            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameFollowResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameFollowResult game = (GameFollowResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 이 게임과 관련된 모든 항목을 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then answers and progress rows
            // are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Reverses one addAnswer by removing photos 14 and 15 and subtracting the stored
            // scores; a locked game or empty list returns 0.
            DailyMission dm = DP.getDailyMissionAdapter().getDailyMission(dailyMissionKey);
            GameFollowResult game = (GameFollowResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameFollowResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameFollowResultItem lastItem = results.get(questionIndex);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            lastItem.removePhotos(getPhotoDao(), 14);
            lastItem.removePhotos(getPhotoDao(), 15);

            // 제거될 점수를 게임과 사용자 점수에서 차감한다
            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();

            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }
    }

    /**
     * Game 6, the bonus game placed last in every daily order: one photo answer finishes it.
     */
    public class GameBonusAdapter
    {
        final Integer GAME_ID = 6;
        DataProvider DP;

        public GameBonusAdapter(DataProvider dp)
        {
            DP = dp;
        }

        /**
         * 인자로 전달받은 일자에 대한 가이드를 반환한다
         */
        public Integer getGuide(String dailyMissionKey)
        {
            // The guide follows the day count from getDaysCount, so the same day always gets the
            // same guide.
            int daysCount = DP.getDaysCount(dailyMissionKey);
            CODE.GameBonusGuide.getGuideString(daysCount);
            return CODE.GameBonusGuide.getGuide(daysCount);
        }

        /**
         * 새 답변을 추가한다
         * 
         * @param startTime
         *            답변이 시작된 시간
         * @param endTime
         *            답변이 끝난 시간
         * @param guide
         *            오늘의 질문 데이터
         * @param photoPath
         *            업로드 사진 파일 경로
         */
        public GameBonusResultItem addAnswer(String dailyMissionKey, Date startTime, Date endTime, Integer guide, String photoPath)
        {
            // Records the answer timestamp through addGameQuestionPassedTime before checking
            // whether the game is locked.
            if (endTime != null)
            {
                DP.getDailyMissionAdapter().addGameQuestionPassedTime(dailyMissionKey, GAME_ID, endTime);
            }

            DailyMission dm = DP.dailyMissionAdapter.getDailyMission(dailyMissionKey);
            GameBonusResult game = (GameBonusResult) dm.getGameResultForId(GAME_ID);
            GameBonusResultItem answerItem;
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                answerItem = null;
            }
            else
            {
                // User의 level 정보를 GameResult에 설정해둔다
                DP.refreshObject(game);
                game.setLevel(DP.getGameLevel(GAME_ID));
                DP.updateObject(game);

                List<GameBonusResultItem> results = game.getResultsList();

                answerItem = new GameBonusResultItem();
                answerItem.setStartTime(startTime);
                answerItem.setEndTime(endTime);

                answerItem.setGuide(guide);

                Integer answerIndex = results.size();
                answerItem.setOrderIndex(answerIndex);
                answerItem.setParent(game);
                answerItem.setSucceed(true);
                DP.createObject(answerItem);

                DP.refreshObject(game);

                // 점수 계산 : 참여점수
                Long score = answerItem.isSucceed() ? 200L : 0L;
                // A 200 participation score with the same private score; calculateAddLevelScore
                // returns 0 for game 6, and addGameEndTime skips the +100 coupon for this game.
                Long scorePrivate = score;
                Long levelScore = DP.calculateAddLevelScore(GAME_ID, DP.getGameLevel(GAME_ID), score);
                Long etcScore = 0L;

                // 점수를 반영한다
                answerItem.addScores(score, scorePrivate, levelScore, etcScore);
                DP.updateObject(answerItem);

                // 유저 객체를 업데이트한다
                User user = DP.getCurrentUser();
                user.addGameTotalScore(GAME_ID, score, scorePrivate, levelScore, etcScore);

                // 사진 객체를 만들고 반영해준다
                answerItem.addPhoto(user, getPhotoDao(), photoPath, 6);

                // 게임에 반영한다
                game.addScores(score, scorePrivate, levelScore, etcScore);

                DP.updateObject(answerItem);
                DP.updateObject(game);
                DP.refreshObject(game);
                DP.updateObject(user);

                dm.setTotalScoreForUser(user.getUserTotalScore());
                dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
                DP.updateObject(dm);

                // 게임이 플레이되었을 때, 이 게임은 Finish 처리되었다는 의미이다
                if (game.getResults().size() >= 1)
                {
                    // A single answer finishes the game.
                    DP.dailyMissionAdapter.addGameEndTime(dailyMissionKey, GAME_ID, endTime);
                }
            }

            return answerItem;
        }

        /**
         * 해당 일자의 모든 답변을 얻는다
         */
        public List<GameBonusResultItem> getAllAnswers(String dailyMissionKey)
        {
            DailyMission dm = DP.dailyMissionAdapter.getDailyMission(dailyMissionKey);
            GameBonusResult game = (GameBonusResult) dm.getGameResultForId(GAME_ID);
            return game.getResultsList();
        }

        /**
         * 가장 최근의 답변을 삭제하고, 남은 답변 개수를 반환한다
         */
        public int removeLastAnswer(String dailyMissionKey)
        {
            // Photo 6 is removed before the stored scores are read and subtracted; a locked game
            // or empty list returns 0.
            DailyMission dm = DP.dailyMissionAdapter.getDailyMission(dailyMissionKey);
            GameBonusResult game = (GameBonusResult) dm.getGameResultForId(GAME_ID);
            if (DP.getDailyMissionAdapter().isGameInfoEditable(game) == false)
            {
                return 0;
            }

            DP.refreshObject(game);
            List<GameBonusResultItem> results = game.getResultsList();
            if (results.size() < 1)
                return 0;

            // 가장 최근의 답변을 제거한다
            int questionIndex = results.size() - 1;
            GameBonusResultItem lastItem = results.get(questionIndex);

            Log.d(getClass().toString(), "답변 삭제 with Index : " + questionIndex + ", ID : " + lastItem.getId());

            // 사진을 삭제한다
            lastItem.removePhotos(getPhotoDao(), 6);

            // 제거될 아이템의 점수를 계산한다
            Long score = lastItem.getScore();
            Long scorePrivate = lastItem.getScorePrivate();
            Long levelScore = lastItem.getLevelScore();
            Long etcScore = lastItem.getEtcScore();

            game.addScores(-score, -scorePrivate, -levelScore, -etcScore);

            User user = DP.getCurrentUser();
            user.addGameTotalScore(GAME_ID, -score, -scorePrivate, -levelScore, -etcScore);

            game.getResults().remove(lastItem);
            DP.deleteObject(lastItem);
            DP.updateObject(game);
            DP.updateObject(user);
            DP.refreshObject(game);

            dm.setTotalScoreForUser(user.getUserTotalScore());
            dm.setTotalScoreForPrivate(user.getTotalScorePrivate());
            DP.updateObject(dm);

            return game.getResults().size();
        }

        /**
         * 이 게임의 모든 사용자 관련 정보를 삭제한다
         */
        public void clearAllAnswers(String dailyMissionKey)
        {
            // State 2 is set first so locked games pass the check, then answers and progress rows
            // are removed.
            GameResult gr = DP.getDailyMissionAdapter().getGameResultForId(dailyMissionKey, GAME_ID);
            gr.setResultState(2);
            DP.updateObject(gr);

            if (DP.getDailyMissionAdapter().isGameInfoEditable(dailyMissionKey, GAME_ID))
            {
                while (removeLastAnswer(dailyMissionKey) > 0)
                {
                    // do nothing...
                }

                DP.getDailyMissionAdapter().removeAllGameProgress(dailyMissionKey, GAME_ID);

                gr.setResultState(2);
                DP.updateObject(gr);
            }

        }
    }

    /**
     * 기본 LOG TYPE 중에 OneTime으로 발생하는 로그를 남길 때 사용한다
     */
    public void addLog(Integer logType)
    {
        // The overloads fill their missing values with null and all reach the four-argument form.
        addLog(logType, null, null, null);
    }

    /**
     * 기본 LOG TYPE 중에 String 형태의 Value1을 가진 로그일 경우 사용한다
     */
    public void addLog(Integer logType, String value)
    {
        addLog(logType, null, value, null);
    }

    /**
     * 기본 LOG TYPE 중에 Date 값을 가진 로그일 경우 사용한다
     */
    public void addLog(Integer logType, Date date)
    {
        addLog(logType, null, null, date);
    }

    /**
     * 기본 LOG TYPE 중에 Long 형태의 Value1과 Date 값을 가진 로그일 경우 사용한다
     */
    public void addLog(Integer logType, Long value, Date date)
    {
        addLog(logType, value, null, date);
    }

    /**
     * 기본 LOG TYPE 중에 String 형태의 Value1과 Date 값을 가진 로그일 경우 사용한다
     */
    public void addLog(Integer logType, String value, Date date)
    {
        addLog(logType, null, value, date);
    }

    /**
     * 로그를 추가하는 메소드
     * 
     * @param logType
     *            기본 LOG_TYPE 구성값
     * @param value
     *            Long 값 형태의 VALUE1에 대한 정보
     * @param stringValue1
     *            String 형태의 VALUE1에 대한 정보
     * @param date
     *            Date 형태의 값에 대한 정보
     */
    public void addLog(Integer logType, Long value, String stringValue1, Date date)
    {

        // Each call inserts a new EventLog at once; nothing is merged with earlier logs of the
        // same type.
        RuntimeExceptionDao<EventLog, Integer> eventLogDao = getHelper().getCachedRuntimeExceptionDao(EventLog.class);
        EventLog newLog = new EventLog();
        // Bound to whatever getCurrentUser returns at call time, which is why createNewUser stores
        // the current-user key before its first log.
        newLog.setUser(getCurrentUser());

        newLog.setLogType(logType);
        // The type code is stored together with its text from CODE.EventLogType.
        String logString = CODE.EventLogType.toString(logType);
        newLog.setLogTypeString(logString);

        newLog.setValue1(value);
        newLog.setStringValue1(stringValue1);
        newLog.setDateValue(date);

        eventLogDao.create(newLog);
    }

    /**
     * These getters return the helper's cached DAOs, so getHelper throws once the helper has been
     * released.
     */
    public RuntimeExceptionDao<User, Integer> getUserDao()
    {
        return getHelper().getCachedRuntimeExceptionDao(User.class);
    }

    public RuntimeExceptionDao<Preference, Integer> getPreferenceDao()
    {
        return getHelper().getCachedRuntimeExceptionDao(Preference.class);
    }

    public RuntimeExceptionDao<Photo, Integer> getPhotoDao()
    {

        return getHelper().getCachedRuntimeExceptionDao(Photo.class);
    }

    public RuntimeExceptionDao<GameProgress, Integer> getGameProgressDao()
    {
        return getHelper().getCachedRuntimeExceptionDao(GameProgress.class);
    }

    /**
     * Empty body; score changes go through the User add methods that the adapters call.
     */
    @Deprecated
    public void addTotalEtcScore(Long score)
    {
    }

    /**
     * Empty body; ruby changes go through RubyAdapter and the User add methods.
     */
    @Deprecated
    public void addRuby(Long addedRuby)
    {
    }
}
