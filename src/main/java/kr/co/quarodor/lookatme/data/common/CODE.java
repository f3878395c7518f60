/*
 * Holds the app's integer code tables as static nested classes, most pairing int constants with a
 * toString that maps a code to a display label, chiefly Korean, and falls back to an empty string
 * or a fixed default for unmatched codes. The label methods take Integer and switch on or compare
 * it, so a null argument throws NullPointerException on unboxing. GameExpressionGuide keeps a list
 * loaded once through setRandomGuides and picks an entry from a day count. GameBonusGuide turns a
 * day count into a guide number and reads the matching s-numbered string field by reflection.
 * randomGuides is the only mutable state.
 */
package kr.co.quarodor.lookatme.data.common;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

import kr.co.quarodor.lookatme.data.model.http.GameResult;
import kr.co.quarodor.lookatme.data.util.Util;

/**
 * Acts as a namespace for the static nested classes below; it declares no fields or methods of its
 * own.
 */
public class CODE {

	/**
	 * Zero means the positive outcome here (SUCCESS is 0, FAIL is 1), the same convention as
	 * HttpBaseModelSendState and Bool.
	 */
	public static class Success {
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
	}

	public static class HttpState {
		public static final int SUCCESS = 0;
		public static final int FAILED = 1;
		public static final int FAILED_PARAMETER = 2;
		public static final int FAILED_ACCESS_KEY = 3;
	}

	public static class HttpBaseModelSendState {
		public static final int TRUE = 0;
		public static final int FALSE = 1;
	}

	public static class Theme {
		public static final int DINOSAUR = 0;
		public static final int SPACE = 1;
		public static final int ROBOT = 2;
		/**
		 * UNKNOWN has no case in toString, so it yields an empty string like any other unmatched
		 * code.
		 */
		public static final int UNKNOWN = -1;

		public static String toString(Integer themeCode) {
			String result = "";
			switch (themeCode) {
				case DINOSAUR:
					result = "공룡시대";
					break;
				case SPACE:
					result = "우주탐험";
					break;
				case ROBOT:
					result = "로봇월드";
					break;
			}
			return result;
		}
	}

	/**
	 * Codes run from 0 to 6 without gaps. ORDERING and BONUS share their numbers with the
	 * PhotoType constants of the same name, but SITUATION is 3 here and 4 in PhotoType, so the two
	 * sets cannot be used in place of each other.
	 */
	public static class GameType {
		public static final int ORDERING = 0;
		public static final int CAPTURING = 1;
		public static final int EXPRESSION = 2;
		public static final int SITUATION = 3;
		public static final int WHO = 4;
		public static final int FOLLOW = 5;
		public static final int BONUS = 6;


		public static String toString(Integer gameType) {
			String result = "";
			switch (gameType) {
				case ORDERING:
					result = "Let's Line Them Up";
					break;
				case CAPTURING:
					result = "Snap It";
					break;
				case EXPRESSION:
					result = "You Can Act Too";
					break;	
				case SITUATION:
					result = "Read The Mood";
					break;
				case WHO:
					result = "Who Was It";
					break;
				case FOLLOW:
					result = "Follow Me";
					break;
				case BONUS:
					result = "It's Better Together";
					break;
			}
			return result;
		}

		/**
		 * Appends each game's label followed by a comma, so the result always ends with a comma,
		 * e.g. ids 0 and 5 give "Let's Line Them Up,Follow Me,"; an empty list gives an empty
		 * string.
		 */
		public static String toString(List<GameResult> list) {
			StringBuffer result = new StringBuffer();
			for(GameResult game : list) {
				result.append(toString(game.getGameId()));
				result.append(",");
			}
			return result.toString();
		}
	}


	/**
	 * FINISHED, SKIPED, UNTOUCHED and GIVEUP are the live codes; GIVEUP takes 4 because 3 is held
	 * by the deprecated PLAYING, and SUCCEED sits at -1.
	 */
	public static class GameResultState {
		public static final int FINISHED = 0;
		public static final int SKIPED = 1;
		public static final int UNTOUCHED = 2;

		@Deprecated
		public static final int PLAYING = 3;

		@Deprecated
		public static final int SUCCEED = -1;
		public static final int GIVEUP = 4;

		/**
		 * Still maps the deprecated PLAYING and SUCCEED codes, so stored values using them keep a
		 * label.
		 */
		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case FINISHED:
					result = "완료";
					break;
				case SKIPED:
					result = "스킵";
					break;
				case UNTOUCHED:
					result = "플레이하지않음";
					break;
				case PLAYING:
					result = "플레이중";
					break;
				case SUCCEED:
					result = "성공";
					break;
				case GIVEUP:
					result = "포기";
					break;
			}
			return result;
		}

		/**
		 * Returns the constant's own name, e.g. 4 gives "GIVEUP" and -1 gives "SUCCEED"; any other
		 * code gives an empty string.
		 */
		public static String toEngString(Integer value) {
			String result = "";
			switch (value) {
				case FINISHED:
					result = "FINISHED";
					break;
				case SKIPED:
					result = "SKIPED";
					break;
				case UNTOUCHED:
					result = "UNTOUCHED";
					break;
				case PLAYING:
					result = "PLAYING";
					break;
				case SUCCEED:
					result = "SUCCEED";
					break;
				case GIVEUP:
					result = "GIVEUP";
					break;
			}
			return result;
		}

	}

	/**
	 * Values start at 5, so they never coincide with the GameResultState codes -1 to 4.
	 */
	public static class GameProgressState {
		public static final int STARTED = 5;            // 퀴즈가 시작됨.
		public static final int FINISHED = 6;           // 퀴즈가 끝남.
		public static final int SKIPED = 7;            // 퀴즈가 스킵됨.
		public static final int ONE_QUESTION_FINISHED = 8;            // 퀴즈 하나가 끝남.
	}

	public static class GameSituationPosition {
		public static final int LEFT = 0;
		public static final int RIGHT = 1;

		/**
		 * Only 0 and 1 have labels; every other value returns an empty string.
		 */
		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case LEFT:
					result = "왼쪽";
					break;
				case RIGHT:
					result = "오른쪽";
					break;
			}
			return result;
		}

	}

	/**
	 * This class and the two deprecated emotion classes after it share identical codes and labels,
	 * but their numbering differs from BasicEmotion: code 2 is SURPRISE here and ANGER there, and
	 * 3 is ANGRY here and FEAR there.
	 */
	@Deprecated
	public static class GameExpressionEmotion {
		public static final int HAPPY = 0;
		public static final int SAD = 1;
		public static final int SURPRISE = 2;
		public static final int ANGRY = 3;
		public static final int AFRAID = 4;
		public static final int DISGUST = 5;

		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case HAPPY:
					result = "기쁨";
					break;
				case SAD:
					result = "슬픔";
					break;
				case SURPRISE:
					result = "놀람";
					break;
				case ANGRY:
					result = "화남";
					break;
				case AFRAID:
					result = "두려움";
					break;
				case DISGUST:
					result = "역겨움";
					break;
			}
			return result;
		}

	}

	@Deprecated
	public static class GameSituationEmotion {
		public static final int HAPPY = 0;
		public static final int SAD = 1;
		public static final int SURPRISE = 2;
		public static final int ANGRY = 3;
		public static final int AFRAID = 4;
		public static final int DISGUST = 5;

		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case HAPPY:
					result = "기쁨";
					break;
				case SAD:
					result = "슬픔";
					break;
				case SURPRISE:
					result = "놀람";
					break;
				case ANGRY:
					result = "화남";
					break;
				case AFRAID:
					result = "두려움";
					break;
				case DISGUST:
					result = "역겨움";
					break;
			}
			return result;
		}

	}

	@Deprecated
	public static class GameOrderingEmotion {
		public static final int HAPPY = 0;
		public static final int SAD = 1;
		public static final int SURPRISE = 2;
		public static final int ANGRY = 3;
		public static final int AFRAID = 4;
		public static final int DISGUST = 5;

		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case HAPPY:
					result = "기쁨";
					break;
				case SAD:
					result = "슬픔";
					break;
				case SURPRISE:
					result = "놀람";
					break;
				case ANGRY:
					result = "화남";
					break;
				case AFRAID:
					result = "두려움";
					break;
				case DISGUST:
					result = "역겨움";
					break;
			}
			return result;
		}

	}

	/**
	 * MIN and MAX bound the six real emotions 0 to 5 inclusive; NORMAL_APP (-1) and NORMAL (6)
	 * fall outside that range.
	 */
	public static class BasicEmotion {

		public static final int NORMAL_APP = -1;
		public static final int MIN = 0;
		public static final int HAPPINESS = 0;
		public static final int SADNESS = 1;
		public static final int ANGER = 2;
		public static final int FEAR = 3;
		public static final int SURPRISE = 4;
		public static final int DISGUST = 5;
		public static final int MAX = 5;
		public static final int NORMAL = 6;

		/**
		 * The cases follow a different order from the constants, which does not matter in a
		 * switch. NORMAL_APP and NORMAL have no case and return an empty string.
		 */
		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case HAPPINESS:
					result = "기쁨";
					break;
				case SADNESS:
					result = "슬픔";
					break;
				case SURPRISE:
					result = "놀람";
					break;
				case ANGER:
					result = "화남";
					break;
				case FEAR:
					result = "무서움";
					break;
				case DISGUST:
					result = "역겨움";
					break;
			}
			return result;
		}

	}

	/**
	 * Picks one guide number per day from a list supplied at run time; setRandomGuides must be
	 * called before getGuide.
	 */
	public static class GameExpressionGuide {
		public static final int MIN = 1;
		public static final int MAX = 56;
		
		/**
		 * Stays null until the first setRandomGuides call, then holds the parsed list for the life
		 * of the process.
		 */
		private static List<String> randomGuides = null;
		
	/**
	 * Only the first call takes effect; later calls are ignored even with a different string,
	 * because the list is no longer null.
	 */
	public static void setRandomGuides(String guideStrings) {
		if(randomGuides == null) {
			randomGuides = Util.makeStringToList(guideStrings);
		}
	}
		
        /**
         * Wraps the day count into 1 to MAX, then uses that position (1-based) in randomGuides to
         * read a guide number stored as text.
         */
        public static Integer getGuide(int daysCount) {
            // Example: day 57 gives 1 and day 3 gives 3, while days 0, 56 and 112 leave 0, which
            // the next line turns into 56. A negative count stays negative, e.g. -3.
            int result = daysCount % MAX;
            if (result == 0) result = MAX;
            Log.d(GameExpressionGuide.class.toString(), "이럴땐 어떤표정 가이드 정보 : " + daysCount + "일차, 가이드값 : " + result);
            // Default used when the wrapped value is out of range or the list is shorter than it,
            // e.g. day 40 with a 30-entry list returns 1.
            int resultGuideNum = 1;
            // The range check runs first, so randomGuides.size() is read only when result is
            // between 1 and 56; with a positive or zero day count that always happens, so the list
            // must be set by then.
            if(result >= 1 && result <=56 && result -1 < randomGuides.size()) {
            	// Integer.valueOf throws NumberFormatException if the stored entry is not a
            	// decimal integer.
            	resultGuideNum = Integer.valueOf(randomGuides.get(result - 1));
            }
			return resultGuideNum;
        }
	}

	/**
	 * Maps a day count to one of the 56 guide strings s1 to s56 below, using the same wrap-around
	 * as GameExpressionGuide but without a run-time list.
	 */
	public static class GameBonusGuide {
		public static final int MIN = 1;
		public static final int MAX = 56;

		/**
		 * Example: day 60 gives 4, day 112 gives 56, day 0 gives 56, and day -3 gives -3.
		 */
		public static Integer getGuide(int daysCount) {
            int result = daysCount % MAX;
            if (result == 0) result = MAX;
            Log.d(GameBonusGuide.class.toString(), "보너스게임 지문값 정보 : " + daysCount + "일차, 가이드값 : " + result);
			return result;
        }

		/**
		 * Chains the two lookups, so day 60 returns the text of s4.
		 */
		public static String getGuideString(int daysCount) {
			int guideValue = getGuide(daysCount);
			return getGuideStringFromField(guideValue);
		}

		// Looks up the guide text by the field name "s" + number via reflection.
		public static String getGuideStringFromField(int fieldNum) {
			String result = "";
			Field field = null;
			try {
				// getField finds only public fields, so the guide strings must stay public and
				// keep the exact names s1 to sMAX; renaming or hiding one makes its lookup fall
				// through to the empty result.
				field = GameBonusGuide.class.getField("s" + fieldNum);

				// Passing null as the instance works because the fields are static.
				result = (String)field.get(null);
				Log.d(GameBonusGuide.class.toString(), "보너스게임 지문 : " + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * There are exactly MAX (56) entries; adding a guide needs both a new sN field and a
		 * larger MAX, or getGuide will never reach it.
		 */
		public static final String s1 = "웃는 얼굴로 함께 셀카를 찍어요";
		public static final String s2 = "우는 표정으로 함께 셀카를 찍어요";
		public static final String s3 = "화난 표정을 짓고 함께 셀카를 찍어요";
		public static final String s4 = "놀란 표정으로 함께 셀카를 찍어요";
		public static final String s5 = "손가락으로 브이(V)를 그리며 함께 셀카를 찍어요";
		public static final String s6 = "카메라를 손으로 가리키면서 함께 사진을 찍어요";
		public static final String s7 = "거울에 비친 모습을 함께 셀카로 찍어요.";
		public static final String s8 = "왼쪽을 바라보고 함께 셀카를 찍어요";
		public static final String s9 = "오른쪽을 바라보고 함께 셀카를 찍어요";
		public static final String s10 = "저요저요~ 한손을 번쩍 들면서 함께 사진을 찍어요";
		public static final String s11 = "볼을 부풀린 채 함께 셀카를 찍어요";
		public static final String s12 = "검지손가락으로 볼을 누르며 함께 셀카를 찍어요";
		public static final String s13 = "안녕~ 손을 흔들면서 함께 셀카를 찍어요";
		public static final String s14 = "함께 팔로 하트를 그리며 사진을 찍어요";
		public static final String s15 = "뽀뽀하듯 입술을 내밀고 함께 셀카를 직어요";
		public static final String s16 = "볼에 뽀뽀하는 척 하면서 함께 셀카를 찍어요";
		public static final String s17 = "윙크를 하면서 함께 셀카를 찍어요";
		public static final String s18 = "볼을 맞대고 함께 셀카를 직어요";
		public static final String s19 = "파이팅 하면서 함께 셀카를 찍어요";
		public static final String s20 = "하이파이브를 하면서 함께 사진을 찍어요";
		public static final String s21 = "약속~ 손가락을 걸면서 함께 셀카를 찍어요";
		public static final String s22 = "어깨동무를 하고 함께 사진을 찍어요 ";
		public static final String s23 = "경례 하면서 함께 셀카를 찍어요";
		public static final String s24 = "만세를 하면서 함께 사진을 찍어요";
		public static final String s25 = "돼지코를 만들고 함께 셀카를 찍어요";
		public static final String s26 = "주세요~손바닥을 내밀며 함께 사진을 찍어요";
		public static final String s27 = "서로의 주먹을 맞대면서 함께 사진을 찍어요";
		public static final String s28 = "입을 크게 벌리고 함께 셀카를 찍어요";
		public static final String s29 = "기지개를 켜면서 함께 셀카를 찍어요";
		public static final String s30 = "어깨를 으쓱 올리고 함께 셀카를 찍어요";
		public static final String s31 = "서로 악수를 하면서 함께 사진을 찍어요";
		public static final String s32 = "하품을 하면서 함께 셀카를 찍어요";
		public static final String s33 = "메롱 하면서 함께 셀카를 찍어요";
		public static final String s34 = "손가락으로 오케이 사인을 그리고 함께 셀카를 찍어요";
		public static final String s35 = "손가락으로 안경을 만들어 함께 사진을 찍어요";
		public static final String s36 = "엄지를 세우고 함께 셀카를 찍어요";
		public static final String s37 = "고개를 갸우뚱하면서 함께 셀카를 찍어요";
		public static final String s38 = "양손바닥을 위로 들어 모르겠다는 포즈로 함께 사진을 찍어요";
		public static final String s39 = "지루하고 졸린 표정으로 함께 사진을 찍어요";
		public static final String s40 = "눈을 동그랗게 뜨고 함께 셀카를 찍어요";
		public static final String s41 = "이게 무슨 냄새야~ 코를 막고 함께 셀카를 찍어요";
		public static final String s42 = "머리가 아파 찡그리면서 함께 셀카를 찍어요";
		public static final String s43 = "양 손으로 토끼귀를 만들고 함께 사진을 찍어요";
		public static final String s44 = "귓속말을 하면서 함께 셀카를 찍어요";
		public static final String s45 = "손으로 부채질을 하면서 함께 셀카를 찍어요";
		public static final String s46 = "오라고 손짓하면서 함께 사진을 찍어요";
		public static final String s47 = "손바닥으로 막는 척하며 함께 셀카를 찍어요";
		public static final String s48 = "사랑해~ 꼭 안고 함께 셀카를 찍어요";
		public static final String s49 = "기도하듯 두 손을 모으고 함께 사진을 찍어요";
		public static final String s50 = "벽에 기대서 함께 사진을 찍어요";
		public static final String s51 = "등을 맞대고 함께 사진을 찍어요";
		public static final String s52 = "바닥에 누워서 함께 셀카를 찍어요";
		public static final String s53 = "점프하면서 함께 사진을 찍어요";
		public static final String s54 = "눈을 비비며 함께 셀카를 찍어요";
		public static final String s55 = "턱을 괴면서 함께 셀카를 찍어요";
		public static final String s56 = "서로의 눈을 마주보며 함께 셀카를 찍어요";

	}
	/**
	 * Labels name face positions; values outside 0 to 5 return an empty string.
	 */
	public static class GameWhoPosition {
		public static final int LEFT_EYE = 0;
		public static final int RIGHT_EYE = 1;
		public static final int NOSE = 2;
		public static final int MOUTH = 3;
		public static final int LEFT_EAR = 4;
		public static final int RIGHT_EAR = 5;

		public static String toString(Integer value) {
			String result = "";
			switch (value) {
				case LEFT_EYE:
					result = "왼쪽 눈";
					break;
				case RIGHT_EYE:
					result = "오른쪽 눈";
					break;
				case NOSE:
					result = "코";
					break;
				case MOUTH:
					result = "입";
					break;
				case LEFT_EAR:
					result = "왼쪽 귀";
					break;
				case RIGHT_EAR:
					result = "오른쪽 귀";
					break;
			}
			return result;
		}

	}

	public static class Coupon {
		public static final int NONE = 0;
		public static final int SCORE_PLUS_100_EACH_MISSION = 1;
		public static final int SCORE_MULT_2 = 2;


		/**
		 * Costs are 20 for SCORE_PLUS_100_EACH_MISSION and 30 for SCORE_MULT_2; NONE and any
		 * unknown type cost 0. The comparisons unbox couponType, so they compare values, not
		 * references.
		 */
		public static long getRubyCountForCoupon(Integer couponType) {
			long result = 0;
			if (couponType == SCORE_PLUS_100_EACH_MISSION) {
				result = 20L;
			} else if (couponType == SCORE_MULT_2) {
				result = 30L;
			}
			return result;
		}

		/**
		 * Unlike most tables here, NONE has its own label; only unknown types return an empty
		 * string.
		 */
		public static String toString(Integer couponType) {
			String result = "";
			switch (couponType) {
				case NONE:
					result = "없음";
					break;
				case SCORE_PLUS_100_EACH_MISSION:
					result = "오늘하루 미션마다 + 100점";
					break;
				case SCORE_MULT_2:
					result = "오늘하루 점수 2배";
					break;
			}
			return result;
		}

	}

	public static class UserEventType {
		public static final int SCORE_ADDED_BY_REGISTER = 0;                        // 등록 보너스로 인한 점수추가 이벤트
		public static final int CHARACTER_CARD_ADDED = 1;                    // 캐릭터 카드 추가 이벤트
		public static final int RUBY_ADDED_BY_ATTENDENCE = 2; // 1일 출석시 루비추가
		public static final int RUBY_ADDED_BY_ATTENDENCE_7 = 3; // 7일 연속 출석시 루비추가
		public static final int LEVEL_UP = 4; // 레벨업한 경우
		public static final int RUBY_ADDED_BY_ALL_MISSION_CLEAR = 5; // 모든 미션 수행하여 루비추가
		public static final int RUBY_ADDED_BY_ALL_MISSION_CLEAR_WITH_BONUS = 6; // 모든 미션 + 보너스 미션 수행 -> 루비추가
		public static final int RUBY_ADDED_BY_ALL_MISSION_CLEAR_3_DAYS = 7; // 모든 미션 3일 연속 수행 -> 루비추가


		/**
		 * The eight codes 0 to 7 each have a label; anything else returns an empty string.
		 */
		public static String toString(Integer userEvent) {
			String result = "";
			switch (userEvent) {
				case SCORE_ADDED_BY_REGISTER:
					result = "등록보너스";
					break;
				case CHARACTER_CARD_ADDED:
					result = "캐릭터카드 추가";
					break;
				case RUBY_ADDED_BY_ATTENDENCE:
					result = "1일 출석, 루비 추가";
					break;
				case RUBY_ADDED_BY_ATTENDENCE_7:
					result = "7일 연속 출석, 루비 추가";
					break;
				case LEVEL_UP:
					result = "레벨업";
					break;
				case RUBY_ADDED_BY_ALL_MISSION_CLEAR: // 모든 미션 수행하여 루비추가
					result = "모든미션수행";
					break;
				case RUBY_ADDED_BY_ALL_MISSION_CLEAR_WITH_BONUS: // 모든 미션 + 보너스 미션 수행 -> 루비추가
					result = "모든미션 + 보너스미션수행";
					break;
				case RUBY_ADDED_BY_ALL_MISSION_CLEAR_3_DAYS: // 모든 미션 3일 연속 수행 -> 루비추가
					result = "모든미션 연속3일수행";
					break;

			}
			return result;
		}
	}

	/**
	 * Declares an inclusive range of 1 to 15; no method in this class checks it.
	 */
	public static class CharacterCard {
		public static final int MIN = 1;
		public static final int MAX = 15;
	}

	public static class UserSex {
		public static final int MALE = 0;
		public static final int FEMANE = 1;
		public static final int UNKNOWN = 2;


		/**
		 * Starts from the unknown-sex label, so UNKNOWN and every unmatched value return it rather
		 * than an empty string.
		 */
		public static String toString(Integer userSex) {
			String sexString = "성별 미상";
			switch(userSex) {
				case MALE:
					sexString = "남";
					break;
				case FEMANE:
					sexString = "여";
					break;
			}
			return sexString;
		}

	}

	/**
	 * Codes are not contiguous: 1, 2, 3 and 5 are unused.
	 */
	public static class PhotoType {
		public static final int ORDERING = 0;
		public static final int BONUS = 6;

		public static final int SITUATION = 4;
		public static final int USER_CUSTOM = 7;
		public static final int CAPTURING = 8;
		public static final int CAPTURING_EDITED = 9;
		public static final int EXPRESSION = 10;
		public static final int EXPRESSION_EDITED = 11;
		public static final int WHO = 12;
		public static final int WHO_QUESTION_ITEM = 13;
		public static final int FOLLOW_PARENT = 14;
		public static final int FOLLOW_CHILD = 15;


		public static String toString(Integer photoType) {
			String result = "";
			switch (photoType) {
				case ORDERING:
					result = "순서대로착착착";
					break;
				case BONUS:
					result = "함께찍어요";
					break;
				case SITUATION:
					result = "분위기파악하기";
					break;
				case CAPTURING:
					result = "얼굴캡쳐하기 원본";
					break;
				case EXPRESSION:
					result = "이럴땐어떤표정 원본";
					break;
				case EXPRESSION_EDITED:
					result = "이럴땐어떤표정 합성";
					break;
				case CAPTURING_EDITED:
					result = "얼굴캡쳐하기 합성";
					break;
				case USER_CUSTOM:
					result = "유저커스텀";
					break;
				case WHO:
					result = "누구였을까 촬영사진";
					break;
				case FOLLOW_CHILD:
					result = "날따라해봐요 아동";
					break;
				case FOLLOW_PARENT:
					result = "날따라해봐요 부모";
					break;
				case WHO_QUESTION_ITEM:
					result = "누구였을까 문제 사진";
					break;
				// Spells out the empty-string fallback that the other tables leave implicit;
				// unused codes such as 1 land here.
				default:
					result = "";
					break;
			}
			return result;
		}
	}


	/**
	 * Numbering starts at 1, so 0 falls to the default and returns an empty string.
	 */
	public static class EventLogType {
		public static final int USER_CREATED = 1;                                            // 유저 생성됨
		public static final int THEME_CHANGED = 2;                                            // 테마변경됨
		public static final int USER_ATTENDENCE = 3;                                            // 앱 출석체크

		public static String toString(Integer eventLogType) {
			String result = "";
			switch (eventLogType) {
				case USER_CREATED:
					result = "유저 생성됨";
					break;
				case THEME_CHANGED:
					result = "테마 변경됨";
					break;
				case USER_ATTENDENCE:
					result = "유저 앱 출석체크";
					break;
				default:
					result = "";
					break;
			}
			return result;
		}
	}

	/**
	 * TRUE is 0 and FALSE is 1, the reverse of the usual numeric reading, so do not treat these
	 * codes as C-style booleans.
	 */
	public static class Bool{
		public static final int TRUE = 0;
		public static final int FALSE = 1;

		public static String toString(Integer val){
            // Only 0 reads as yes; FALSE and every other number read as no, and a null val throws
            // NullPointerException when compared.
            return (val == TRUE ? "예" : "아니오");
		}
        /**
         * Takes a real boolean and produces the same two labels as the Integer overload, so
         * callers holding either form get matching text.
         */
        public static String toString(boolean val) {
            return val ? "예" : "아니오";
        }

    }

}
