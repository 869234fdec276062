/*
 * Keeps the app's local SQLite tables, reached through one shared helper that getInstance returns.
 * Readers run a query, build model objects from the cursor, then close the cursor and the
 * database; writers insert or update with ContentValues and then close the database. QuestionData,
 * Performance and TestItem are rebuilt by column index, so the column order in the CREATE
 * statements has to match those constructors. Raising the version makes onUpgrade drop every table
 * and rebuild it empty.
 */
package com.dorterix.institute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.NotificationItem;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds the last callback passed to getTestsOrPractices. It is static, so it outlives the call
	 * and is shared by every caller.
	 */
	public static TestParseCallback filter;

	private DatabaseHelper(Context context) {
		super(context, "riseDB", null, 4);
	}

	private static Context context;
	private static DatabaseHelper instance;

	/**
	 * Each call replaces the stored context. getTestsOrPractices later reads the "batch"
	 * preference through that context. The first call makes the one helper, on the application
	 * context, that every later call returns.
	 */
	public static DatabaseHelper getInstance(Context context) {
		DatabaseHelper.context = context;
		return (instance == null) ? instance = new DatabaseHelper(context.getApplicationContext()) : instance;
	}

	/**
	 * Readers index columns by their position in these statements. Index 0 is always id, and for
	 * Question, indices 1 to 16 follow this list in order.
	 */
	String studentTableSql = "CREATE TABLE Student(id INTEGER PRIMARY KEY,batch TEXT,rollNumber TEXT,name TEXT,fatherName TEXT,sex TEXT,email TEXT,phoneNumber TEXT,photoPath TEXT,centre TEXT,address TEXT,password TEXT )";
	String questionTableSql = "CREATE TABLE Question(id INTEGER PRIMARY KEY,testOrPracticeId INTEGER,questionId INTEGER,studyMode TEXT,section TEXT,subSection TEXT,questionText TEXT,solutionText TEXT,options TEXT,optionsJSON TEXT,hint TEXT,solution TEXT,imagePath TEXT,solutionPath TEXT,topicLink TEXT,marks INTEGER,negativePercentage INTEGER )";
	String answerTableSql = "CREATE TABLE Answer(id INTEGER PRIMARY KEY,questionId INTEGER,testOrPracticeId INTEGER,studyMode TEXT,rollNumber TEXT,answer TEXT,solution TEXT )";
	String testTableSql = "CREATE TABLE Test(id INTEGER PRIMARY KEY,testId INTEGER,batch TEXT,subject TEXT,testName TEXT,openTime TEXT,closeTime TEXT,duration TEXT )";
	/**
	 * Column 9 is packageCodes, which updatePackageCodes reads by index. Column 12,
	 * numberOfQuestion, is parsed with Integer.parseInt in getTestsOrPractices, so a NULL there
	 * throws and that method returns null.
	 */
	String testOrPracticeTableSql = "CREATE TABLE TestOrPractice(id INTEGER PRIMARY KEY,testOrPracticeId TEXT,batch TEXT,section TEXT,subSection TEXT,duration TEXT,subject TEXT,subTopic TEXT,topic TEXT,packageCodes TEXT,percentCompleted TEXT,timeStamp TEXT,numberOfQuestion INTEGER,difficultyLevel TEXT,lectureStatus TEXT,downloaded TEXT )";
	String materialTableSql = "CREATE TABLE Material(id INTEGER PRIMARY KEY,materialId INTEGER,batch TEXT,subject TEXT,topic TEXT,path TEXT )";
	String noticeTableSql = "CREATE TABLE Notice(id INTEGER PRIMARY KEY,noticeId INTEGER,studyMode TEXT,rowId INTEGER,syncStatus TEXT,message TEXT )";
	/**
	 * Counts are INTEGER, but accuracy, timeTaken and fullScore are TEXT. Only a syncStatus of
	 * exactly UNSYNCED makes a row visible to findUnsyncedPerformance.
	 */
	String performanceTableSql = "CREATE TABLE Performance(id INTEGER PRIMARY KEY,performanceId INTEGER,batch TEXT,testOrPracticeId INTEGER,correct INTEGER,incorrect INTEGER,unattempted INTEGER,studyMode TEXT,rollNumber TEXT,answerArray TEXT,accuracy TEXT,timeTaken TEXT,syncStatus TEXT,fullScore TEXT )";
	String notificationTableSql = "CREATE TABLE Notification(id INTEGER PRIMARY KEY,notificationId INTEGER,title TEXT,description TEXT,imageUrl TEXT,landingPage TEXT,expiry TEXT,params TEXT )";

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file is first created. It makes all
		// nine tables with no seed rows.
		db.execSQL(studentTableSql);
		db.execSQL(questionTableSql);
		db.execSQL(answerTableSql);
		db.execSQL(testTableSql);
		db.execSQL(testOrPracticeTableSql);
		db.execSQL(materialTableSql);
		db.execSQL(noticeTableSql);
		db.execSQL(performanceTableSql);
		db.execSQL(notificationTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped whatever oldVersion and newVersion are, so an upgrade discards
		// all stored questions, answers and performance before onCreate rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS Student");
		db.execSQL("DROP TABLE IF EXISTS Question");
		db.execSQL("DROP TABLE IF EXISTS Answer");
		db.execSQL("DROP TABLE IF EXISTS Test");
		db.execSQL("DROP TABLE IF EXISTS TestOrPractice");
		db.execSQL("DROP TABLE IF EXISTS Material");
		db.execSQL("DROP TABLE IF EXISTS Notice");
		db.execSQL("DROP TABLE IF EXISTS Performance");
		db.execSQL("DROP TABLE IF EXISTS Notification");
		onCreate(db);
	}

	/**
	 * Adds one row per question with a plain insert, so passing the same test twice stores each
	 * question twice, and getQuestions then returns both copies. An exception stops the loop and
	 * is printed and reported to Crashlytics. Rows already inserted stay, because no transaction
	 * wraps the loop.
	 */
	public final void insertQuestions(List<QuestionData> questions) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			for (QuestionData question : questions) {
				ContentValues values = new ContentValues();
				// getQuestions rebuilds each question by column position. Changing which field
				// fills which column here means changing the QuestionData constructor call there
				// as well.
				values.put("testOrPracticeId", question.testId);
				values.put("questionId", question.sequence);
				values.put("studyMode", question.imageUrl);
				values.put("section", question.explanation);
				values.put("subSection", question.hint);
				values.put("questionText", question.passage);
				values.put("solutionText", question.solution);
				values.put("options", question.tags);
				values.put("optionsJSON", question.optionsJson);
				values.put("hint", question.section);
				values.put("solution", question.answerKey);
				values.put("imagePath", question.answerText);
				values.put("solutionPath", question.language);
				values.put("topicLink", question.mediaUrl);
				// marks and negativePercentage are read back with Integer.parseInt. A NULL in
				// either column makes getQuestions throw NumberFormatException, since it has no
				// catch.
				values.put("marks", question.difficulty);
				values.put("negativePercentage", question.marks);
				// inserting row
				db.insert("Question", null, values);
			}
			// closing database connection
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
		}
	}

	/**
	 * Returns every row that matches both the test id and the study mode, in SQLite's row order.
	 * It returns an empty list when nothing matches. Columns 0, 1, 2, 15 and 16 are parsed as
	 * ints.
	 */
	public final List<QuestionData> getQuestions(int testOrPracticeId, String studyMode) {
		List<QuestionData> questionList = new ArrayList<>();
		// Select All Query
		String selectQuery = "SELECT  * FROM Question WHERE testOrPracticeId=? AND studyMode=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(testOrPracticeId), studyMode });
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				QuestionData question = new QuestionData(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
						Integer.parseInt(cursor.getString(2)), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
						cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
						Integer.parseInt(cursor.getString(15)), Integer.parseInt(cursor.getString(16)));
				questionList.add(question);
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close(); // Closing database connection
		return questionList;
	}

	/**
	 * Runs only when AppUtils.isNotEmpty accepts the object. Each call adds a new row and never
	 * replaces an existing one for the same test and study mode, so findPerformance, which takes
	 * only the first match, may return an older row.
	 */
	public final void insertPerformance(Performance performance) {
		if (AppUtils.isNotEmpty(performance)) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("performanceId", performance.performanceId);
			values.put("batch", performance.batch);
			values.put("testOrPracticeId", performance.testOrPracticeId);
			values.put("correct", performance.correct);
			values.put("incorrect", performance.incorrect);
			values.put("unattempted", performance.unattempted);
			values.put("studyMode", performance.studyMode);
			values.put("rollNumber", performance.rollNumber);
			values.put("answerArray", performance.answerArray);
			values.put("accuracy", performance.accuracy);
			values.put("timeTaken", performance.timeTaken);
			values.put("syncStatus", performance.syncStatus);
			values.put("fullScore", performance.fullScore);

			// inserting row
			db.insert("Performance", null, values);

			// closing database connection
			db.close();
		}
	}

	/**
	 * Returns the first row matching the test id and study mode, or null when none does, so
	 * callers must check for null. There is no ORDER BY, so when several rows match, SQLite's row
	 * order decides which one comes back.
	 */
	public final Performance findPerformance(int testOrPracticeId, String studyMode) {
		Performance performance;
		// Select All Query
		String selectQuery = "SELECT  * FROM Performance WHERE testOrPracticeId=? AND studyMode=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(testOrPracticeId), studyMode });
		if (cursor.moveToFirst()) {
			performance = new Performance(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), cursor.getString(2),
					Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)),
					Integer.parseInt(cursor.getString(6)), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getString(12), cursor.getString(13));
		} else {
			performance = null;
		}
		cursor.close();
		db.close(); // Closing database connection
		return performance;
	}

	/**
	 * Takes the last UNSYNCED row the cursor yields, one row per call, or null when there is none.
	 * The status is not changed here, so the same row comes back until its syncStatus is updated
	 * elsewhere.
	 */
	public final Performance findUnsyncedPerformance() {
		// Select All Query
		String selectQuery = "SELECT  * FROM Performance WHERE syncStatus=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { "UNSYNCED" });
		Performance performance;
		if (cursor.moveToLast()) {
			performance = new Performance(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), cursor.getString(2),
					Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)),
					Integer.parseInt(cursor.getString(6)), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getString(12), cursor.getString(13));
		} else {
			performance = null;
		}
		cursor.close();
		db.close(); // Closing database connection
		return performance;
	}

	/**
	 * Builds the item with NotificationItem.fromCursor from the matched row. Any exception is
	 * printed and reported, and the method returns null, the same result as no match.
	 */
	public final NotificationItem findNotification(int notificationId) {
		NotificationItem notification = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT  * FROM Notification WHERE notificationId = ?", new String[] { String.valueOf(notificationId) });
			if (cursor.moveToFirst()) {
				new NotificationItem();
				notification = NotificationItem.fromCursor(cursor);
			} else {
				notification = null;
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
		}
		return notification;
	}

	/**
	 * Adds newPackageCode to the packageCodes of each listed TestOrPractice row, joining codes
	 * with the separator. For example, a stored "A" plus "B" becomes "A/<-->/B". Ids with no row,
	 * or whose packageCodes is NULL, are skipped. The check reads only the first row with the id,
	 * but the update writes every row with that id. An exception ends the loop and keeps the
	 * updates already made.
	 */
	public final void updatePackageCodes(String[] testOrPracticeIds, String newPackageCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteDatabase db2 = this.getWritableDatabase();
		try {
			for (String testOrPracticeId : testOrPracticeIds) {
				String selectQuery = "SELECT  * FROM TestOrPractice WHERE testOrPracticeId = ?";
				Cursor cursor = db.rawQuery(selectQuery, new String[] { testOrPracticeId });
				// The stored codes are split on the separator, so a code already present is not
				// appended twice and one that only contains the new code does not hide it.
				if (cursor.moveToFirst() && !cursor.isNull(9) && cursor.getString(9) != null && !Arrays.asList(cursor.getString(9).split("/<-->/")).contains(newPackageCode)) {
					ContentValues values = new ContentValues();
					// An empty column takes the code alone, so the stored value never starts with
					// the separator.
					if (cursor.getString(9).length() == 0) {
						values.put("packageCodes", newPackageCode);
					} else {
						values.put("packageCodes", cursor.getString(9).concat("/<-->/" + newPackageCode));
					}
					// updating row
					db2.update("TestOrPractice", values, "testOrPracticeId = ?", new String[] { testOrPracticeId });
				}
				cursor.close();
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		db.close();
		db2.close();
	}

	// Latest ten notifications, newest first
	public final List<NotificationItem> getNotifications() {
		List<NotificationItem> notificationList;
		notificationList = new ArrayList<>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// The comparison with Integer.MAX_VALUE leaves out only rows with exactly that id and
			// rows whose id is NULL.
			Cursor cursor = db.query("Notification", null, "notificationId < ?", new String[] { "2147483647" }, null, null, "notificationId DESC", "10");
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					new NotificationItem();
					NotificationItem notification = NotificationItem.fromCursor(cursor);
					// Items that AppUtils.isNotEmpty rejects are dropped, so the list can hold
					// fewer than ten even when ten rows were read.
					if (AppUtils.isNotEmpty(notification)) {
						notificationList.add(notification);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			db.close(); // Closing database connection
		} catch (Exception e) {
			AppUtils.logException(e);
			// On any failure the caller gets null, not the rows read so far, so callers must
			// handle null as well as an empty list.
			notificationList = null;
		}

		return notificationList;
	}

	/**
	 * Lists TestOrPractice rows for the subject in the batch stored in preferences, narrowed to
	 * one topic when a topic is given. The batch is read through the static context last passed to
	 * getInstance. Any failure, including a numberOfQuestion that does not parse, returns null.
	 */
	public final List<TestItem> getTestsOrPractices(String subject, String topic, TestParseCallback parameter) {
		// The callback is only stored in the static filter; this method never calls it.
		filter = parameter;
		SQLiteDatabase db = this.getWritableDatabase();
		List<TestItem> topicList = new ArrayList<>();
		boolean containsTopic = AppUtils.isNotEmpty((Object) topic);
		String selectQuery;
		try {
			if (containsTopic) {
				selectQuery = "SELECT  * FROM TestOrPractice WHERE subject = ? AND batch = ? AND topic = ?";
			} else {
				selectQuery = "SELECT  * FROM TestOrPractice WHERE subject = ? AND batch = ?";
			}
			Cursor cursor;
			// This repeats the containsTopic test so that the number of arguments matches the
			// placeholders chosen above. The two tests must stay the same.
			if (AppUtils.isNotEmpty((Object) topic)) {
				cursor = db.rawQuery(selectQuery, new String[] { subject, AppUtils.getPrefOrEmpty(context, "batch"), topic });
			} else {
				cursor = db.rawQuery(selectQuery, new String[] { subject, AppUtils.getPrefOrEmpty(context, "batch") });
			}
			if (cursor.moveToFirst()) {
				do {
					TestItem tt = new TestItem(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
							cursor.getString(10), cursor.getString(11), Integer.parseInt(cursor.getString(12)), cursor.getString(13), cursor.getString(14),
							cursor.getString(15));
					topicList.add(tt);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
			AppUtils.logException(e);
			topicList = null;
		}
		return topicList;
	}
}
