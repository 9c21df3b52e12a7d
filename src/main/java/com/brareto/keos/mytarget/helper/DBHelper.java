/*
 * Stores scores in a local SQLite database with three tables: tournament holds one header row per
 * session, keyed by a caller-supplied pid, and tournamentdetails and practicedetails hold one row
 * per set with six integer scores and six x/y position pairs, linked by pid and sid respectively.
 * Detail rows are inserted with scores only; their position columns stay NULL until a per-slot
 * Dots update names the row id, while WithoutDots updates rewrite scores, sets, round and sync but
 * leave positions alone. Every read returns a raw Cursor that the caller must close. The sync
 * column drives the ForSync queries, which pick rows with sync = 1; the matching Sync updates
 * clear the flag to 0 by row id.
 */
package com.brareto.keos.mytarget.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Toxophilite.db";
    /**
     * An installed database with a lower stored version runs onUpgrade the next time it is opened,
     * so raising this number is what makes the ALTER statements below run on existing installs.
     */
    private static final int DATABASE_VERSION = 25;

    /**
     * Nothing is opened here; the database is created or upgraded on the first getReadableDatabase
     * or getWritableDatabase call, which every method below makes.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is declared integer primary key, so SQLite assigns it on insert when absent, normally
        // as the current highest id plus one. pid is an ordinary column with no unique constraint,
        // grouping a header with its detail rows.
        db.execSQL(
                "create table tournament " +
                        "(id integer primary key, " +
                        "pid integer," +
                        "pname text, " +
                        "equipment text," +
                        "date text," +
                        "face text," +
                        "fcimg integer," +
                        "d1 integer," +
                        "d2 integer," +
                        "d3 integer," +
                        "d4 integer," +
                        "round integer," +
                        "tournament text, " +
                        "isType integer, " +
                        "sync integer)"
        );

        // Each row is one set of one round: s1 to s6 hold six scores and each sN_x/sN_y pair holds
        // the position for the same slot. Rows join to tournament through pid.
        db.execSQL(
                "create table tournamentdetails " +
                        "(id integer primary key, " +
                        "pid integer," +
                        "s1 integer," +
                        "s2 integer," +
                        "s3 integer," +
                        "s4 integer," +
                        "s5 integer," +
                        "s6 integer," +
                        "sets integer," +
                        "round integer," +
                        "sync integer," +
                        "s1_x float," +
                        "s1_y float," +
                        "s2_x float," +
                        "s2_y float," +
                        "s3_x float," +
                        "s3_y float," +
                        "s4_x float," +
                        "s4_y float," +
                        "s5_x float," +
                        "s5_y float," +
                        "s6_x float," +
                        "s6_y float)"
        );

        // Same shape as tournamentdetails, except the link column is sid; deletePractice matches
        // sid against a tournament pid.
        db.execSQL(
                "create table practicedetails " +
                        "(id integer primary key,sid integer," +
                        "s1 integer," +
                        "s2 integer," +
                        "s3 integer," +
                        "s4 integer," +
                        "s5 integer," +
                        "s6 integer," +
                        "sets integer," +
                        "round integer," +
                        "sync integer,"+
                        "s1_x float," +
                        "s1_y float," +
                        "s2_x float," +
                        "s2_y float," +
                        "s3_x float," +
                        "s3_y float," +
                        "s4_x float," +
                        "s4_y float," +
                        "s5_x float," +
                        "s5_y float," +
                        "s6_x float," +
                        "s6_y float)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops and rebuilds all three tables, discarding every stored row, only when newVersion
        // is not above oldVersion. On an ordinary version increase the tables and their data are
        // kept and only the ALTER statements below run.
        if (newVersion <= oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS tournament");
            db.execSQL("DROP TABLE IF EXISTS tournamentdetails");
            db.execSQL("DROP TABLE IF EXISTS practicedetails");
            onCreate(db);
        }

        // Adds the twelve position columns to each detail table for databases created without
        // them. The statements run in order, and the first that throws ends the block; for
        // example, a column that already exists because onCreate defined it makes that statement
        // throw. The exception is discarded, so the remaining ALTER statements are skipped.
        try {
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s1_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s1_y float;");

            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s2_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s2_y float;");

            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s3_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s3_y float;");

            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s4_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s4_y float;");

            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s5_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s5_y float;");

            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s6_x float;");
            db.execSQL("ALTER TABLE tournamentdetails ADD COLUMN s6_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s1_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s1_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s2_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s2_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s3_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s3_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s4_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s4_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s5_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s5_y float;");

            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s6_x float;");
            db.execSQL("ALTER TABLE practicedetails ADD COLUMN s6_y float;");

        }catch (Exception e){

        }
    }

    /**
     * Writes one header row. pid comes from the caller rather than being generated, so the same
     * pid can be stored twice. Returns true in every case; the row id or -1 from insert is not
     * passed back.
     */
    public boolean insertTournament(
            int    pid,String pname,String equipment,
            String date,String face,int fcimg,int d1,
            int    d2,int d3,int d4,int round,
            String tournament,int isType,int sync)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", pid);
        contentValues.put("pname", pname);
        contentValues.put("equipment", equipment);
        contentValues.put("date", date);
        contentValues.put("face", face);
        contentValues.put("fcimg", fcimg);
        contentValues.put("d1", d1);
        contentValues.put("d2", d2);
        contentValues.put("d3", d3);
        contentValues.put("d4", d4);
        contentValues.put("round", round);
        contentValues.put("tournament", tournament);
        contentValues.put("isType", isType);
        contentValues.put("sync", sync);
        sqLiteDatabase.insert("tournament", null, contentValues);
        return true;
    }
    /**
     * Matches on the row id. Setting sync to 0 drops the row from getTournamentForSync.
     */
    public boolean updateTournamentSync(int id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync", 0);
        sqLiteDatabase.update("tournament", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;

    }
    /**
     * Clears the sync flag of one practicedetails row by its id, which drops that row from
     * getPracticeDetailsForSync.
     */
    public boolean updatePracticeDetailsSync(int id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync", 0);
        sqLiteDatabase.update("practicedetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;

    }
    /**
     * Clears the sync flag of one tournamentdetails row by its id, which drops that row from
     * getTournamentDetailsForSync.
     */
    public boolean updateTournamentDetailsSync(int id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync", 0);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;

    }
    /**
     * Creates a detail row with scores only, leaving the twelve position columns NULL. The new row
     * gets the highest id, so getLastTournamentRecordID returns it right after this insert if
     * nothing else has been inserted in between.
     */
    public void insertTournamentDetails(int pid, int s1, int s2, int s3, int s4, int s5, int s6, int sets, int round,int sync) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", pid);
        contentValues.put("s1", s1);
        contentValues.put("s2", s2);
        contentValues.put("s3", s3);
        contentValues.put("s4", s4);
        contentValues.put("s5", s5);
        contentValues.put("s6", s6);
        contentValues.put("round", round);
        contentValues.put("sets", sets);
        contentValues.put("sync", sync);
        sqLiteDatabase.insert("tournamentdetails", null, contentValues);
    }

    /**
     * Rewrites scores, sets, round and sync on one row matched by id. pid and the position columns
     * keep their values, and passing sync 1 puts the row back into getTournamentDetailsForSync.
     */
    public void updateTournamentDetailsWithoutDots(Integer id,int s1, int s2, int s3, int s4, int s5, int s6, int sets, int round,int sync){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s1",s1);
        contentValues.put("s2",s2);
        contentValues.put("s3",s3);
        contentValues.put("s4",s4);
        contentValues.put("s5",s5);
        contentValues.put("s6",s6);
        contentValues.put("round",round);
        contentValues.put("sets",sets);
        contentValues.put("sync", sync);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});


    }
    /**
     * Writes the x and y of score slot 1 on one row. S2 to S6 below differ only in the column
     * pair, so the other slots and the scores keep their values. An id that matches no row writes
     * nothing and raises no error.
     */
    public void updateTournamentDots_S1(Integer id, float x, float y) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s1_x", x);
        contentValues.put("s1_y", y);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
    }

    public void updateTournamentDots_S2(Integer id, float x, float y) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s2_x", x);
        contentValues.put("s2_y", y);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
    }

    public void updateTournamentDots_S3(Integer id, float x, float y) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s3_x", x);
        contentValues.put("s3_y", y);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
    }

    public void updateTournamentDots_S4(Integer id, float x, float y) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s4_x", x);
        contentValues.put("s4_y", y);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
    }

    public void updateTournamentDots_S5(Integer id, float x, float y) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("s5_x", x);
        contentValues.put("s5_y", y);
        sqLiteDatabase.update("tournamentdetails", contentValues, "id = ? ", new String[]{Integer.toString(id)});
    }

    public void updateTournamentDots_S6(Integer id, float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s6_x", x);
        values.put("s6_y", y);

        db.update("tournamentdetails", values, "id = ? ", new String[]{Integer.toString(id)});
    }

    /**
     * Returns the round column of rows that match pid, round and sets. Every value equals the
     * round argument, so only the row count tells whether that set has a row.
     */
    public Cursor getCurrentRoundOfTIDSETS(int id, int round,int sets) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT round FROM tournamentdetails where pid=" + id+" AND round="+round+" AND sets="+sets, null);
        return res;
    }
    /**
     * Same check without sets: the row count is the number of detail rows stored for that pid and
     * round.
     */
    public Cursor getCurrentRoundOfTID(int id, int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT round FROM tournamentdetails where pid=" + id+" AND round="+round, null);
        return res;
    }

    /**
     * Returns the pid of the header row with the highest id. An empty table gives an empty cursor,
     * so moveToFirst must be checked before reading.
     */
    public Cursor getTournamentTid() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT pid FROM tournament ORDER BY id DESC LIMIT 1 ", null);
        return res;
    }

    /**
     * Returns all header rows with this pid; because pid is not unique, more than one row can come
     * back.
     */
    public Cursor getDataTournament(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tournament where pid=" + id, null);
        return res;
    }

    /**
     * Returns every set of one round for a pid. There is no ORDER BY, so the row order is not
     * fixed.
     */
    public Cursor getTournamentRecordsOfRounds(int id, int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where round=" + round + " AND pid=" + id, null);
        return res;
    }

    public Cursor getTournament() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournament ORDER BY id DESC", null);
        return res;
    }
    /**
     * Returns header rows still flagged sync = 1, newest first; updateTournamentSync takes a row
     * out of this result.
     */
    public Cursor getTournamentForSync() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournament WHERE sync = 1 ORDER BY id DESC", null);
        return res;
    }

    /**
     * Returns practice rows flagged sync = 1, newest id first.
     */
    public Cursor getPracticeDetailsForSync() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails WHERE sync = 1 ORDER BY id DESC", null);
        return res;
    }

    /**
     * Returns tournament detail rows flagged sync = 1, newest id first.
     */
    public Cursor getTournamentDetailsForSync() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails WHERE sync = 1 ORDER BY id DESC", null);
        return res;
    }
    /**
     * Returns all detail rows of a pid across every round and set, in no fixed order.
     */
    public Cursor getTournamenteRecordsOfAllRounds(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where pid=" + id, null);
        return res;
    }


    /**
     * Returns the full tournamentdetails row with the highest id, not only its id.
     */
    public Cursor getLastTournamentRecordID() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails ORDER BY id DESC LIMIT 1", null);
        return res;
    }

    /**
     * Returns zero or one row, since id is the primary key.
     */
    public Cursor getTRecordFromID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where id=" + id + " ", null);
        return res;
    }

    /**
     * The three values are bound as arguments rather than joined into the SQL. The ids returned
     * are the ones that the WithoutDots and Dots updates match on.
     */
    public Cursor getRecFromIDTourSets(int id, int set, int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("db----ID using Round","");
        Cursor res = db.rawQuery("SELECT id FROM tournamentdetails where pid = ? AND sets = ? AND round = ?", new String[]{String.valueOf(id),String.valueOf(set),String.valueOf(round)});
        return res;
    }

    /**
     * Returns pid once per detail row of that pid, so the row count equals the number of detail
     * rows it has.
     */
    public Cursor getTIDFromTID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT pid FROM tournamentdetails where pid=" + id, null);
        return res;
    }

    /**
     * Returns the highest sets value for the pid over all rounds, as one row or none; for stored
     * sets 1, 2 and 3 it returns 3.
     */
    public Cursor getTIDFromSets(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT sets FROM tournamentdetails where pid=" + id + " ORDER BY sets DESC LIMIT 1 ", null);
        return res;
    }

    /**
     * Returns the highest sets value within one round. For example, if round 2 holds sets 1 and 4
     * it returns 4, and a round with no rows gives an empty cursor.
     */
    public Cursor getTIDFromSetsAndRound(int id, int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT sets FROM tournamentdetails where pid=" + id + " AND round=" + round + " ORDER BY sets DESC LIMIT 1 ", null);
        return res;
    }

    /**
     * Runs the same query as getTIDFromSetsAndRound.
     */
    public Cursor getTIDFromSetsAndRounds(int id,int round) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT sets FROM tournamentdetails where pid="+id+" AND round="+round+" ORDER BY sets DESC LIMIT 1 ",null);
        return res;
    }

    /**
     * Returns rows for one pid, set and round; getTournamentRecordsOfRoundsFromSets runs the same
     * query.
     */
    public Cursor getTournamentDetailsFromSets(int id, int sets,int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where pid=" + id + " AND sets=" + sets + " AND round="+round, null);
        return res;

    }
    /**
     * Uses the same filter as getTournamentRecordsOfRounds, with the two conditions in the other
     * order.
     */
    public Cursor getTournamentDetailsAllSetsSingleRound(int id,int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where pid=" + id + " AND round="+round, null);
        return res;

    }

    public Cursor getTournamentRecordsOfRoundsFromSets(int id, int sets,int round) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournamentdetails where pid=" + id + " AND sets=" + sets + " AND round="+round, null);
        return res;
    }

    /**
     * Practice counterpart of insertTournamentDetails. The id parameter is stored in sid, and the
     * position columns stay NULL until an updatePracticeDots call names the new row.
     */
    public void insertePracticeDetails(int id,int s1, int s2, int s3, int s4, int s5, int s6, int sets, int round,int sync) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sid", id);
        contentValues.put("s1", s1);
        contentValues.put("s2", s2);
        contentValues.put("s3", s3);
        contentValues.put("s4", s4);
        contentValues.put("s5", s5);
        contentValues.put("s6", s6);
        contentValues.put("sets", sets);
        contentValues.put("round", round);
        contentValues.put("sync", sync);

        sqLiteDatabase.insert("practicedetails", null, contentValues);
    }

    /**
     * Writes the position pair of slot 1 on one practicedetails row matched by id. S2 to S6 below
     * change only their own column pair.
     */
    public void updatePracticeDots_S1(Integer id,float x, float y) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s1_x", x);
        values.put("s1_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }

    public void updatePracticeDots_S2(Integer id,float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s2_x", x);
        values.put("s2_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }

    public void updatePracticeDots_S3(Integer id,float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s3_x", x);
        values.put("s3_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }

    public void updatePracticeDots_S4(Integer id,float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s4_x", x);
        values.put("s4_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }
    public void updatePracticeDots_S5(Integer id,float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s5_x", x);
        values.put("s5_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }
    public void updatePracticeDots_S6(Integer id, float x, float y) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s6_x", x);
        values.put("s6_y", y);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});

    }

    /**
     * Rewrites scores, sets, round and sync by row id; sid and the position columns keep their
     * values.
     */
    public void updatePracticeDetailsWithoutDots(Integer id, int s1, int s2, int s3, int s4, int s5, int s6, int sets, int round,int sync) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("s1", s1);
        values.put("s2", s2);
        values.put("s3", s3);
        values.put("s4", s4);
        values.put("s5", s5);
        values.put("s6", s6);

        values.put("sets", sets);
        values.put("round", round);
        values.put("sync", sync);

        db.update("practicedetails", values, "id = ? ", new String[]{Integer.toString(id)});
    }

    /**
     * Returns the full practicedetails row with the highest id, which is the newest one inserted.
     */
    public Cursor getLastRecordID() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails ORDER BY id DESC LIMIT 1", null);
        return res;
    }

    /**
     * Returns all practice rows of one session id, in no fixed order.
     */
    public Cursor getPracticeDetails(int sid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails where sid=" +sid+ " ", null);
        return res;

    }

    /**
     * Returns the rows of one session for one set. More than one row can match, since the schema
     * does not stop duplicate sid and sets pairs.
     */
    public Cursor getPracticeDetailsFromSets(int sid, int sets) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails where sid=" +sid +" AND sets="+sets+ " ", null);
        return res;

    }

    /**
     * Returns the id back when the row exists, so the cursor count is 1 or 0.
     */
    public Cursor getRecFromID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT id FROM practicedetails where id=" + id + " ", null);
        return res;
    }

    /**
     * The values are bound as arguments. Returns the ids of practice rows for that sid and set,
     * which the practice update methods match on.
     */
    public Cursor getRecFromIDSets(int id,int set) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT id FROM practicedetails where sid = ? AND sets = ?", new String[]{String.valueOf(id),String.valueOf(set)});
        return res;
    }

    /**
     * Returns sid once per practice row, so the row count is the number of rows stored for that
     * session.
     */
    public Cursor getSIDFromSID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT sid FROM practicedetails where sid=" + id, null);
        return res;
    }

    /**
     * Returns the highest set number recorded for the session, or an empty cursor when the session
     * has no rows.
     */
    public Cursor getSIDFromSets(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT sets FROM practicedetails where sid=" + id + " ORDER BY sets DESC LIMIT 1 ", null);
        return res;
    }

    /**
     * Returns the same rows as getPracticeDetails.
     */
    public Cursor getPracticeRecordsOfRounds(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails where sid=" + id, null);
        return res;
    }

    /**
     * Returns the same rows as getPracticeDetailsFromSets.
     */
    public Cursor getPracticeRecordsOfRoundsFromSets(int id, int sets) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM practicedetails where sid=" + id + " AND sets=" + sets, null);
        return res;
    }

    /**
     * Deletes the header and all its detail rows by pid in two separate statements, then closes
     * the database. The next getReadableDatabase or getWritableDatabase call opens it again.
     */
    public void deleteTournament(int pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from tournament where pid=" + pid);
        db.execSQL("delete from tournamentdetails where pid=" + pid);
        db.close();
    }

    /**
     * Deletes the tournament row with this pid and the practicedetails rows whose sid equals it,
     * so a practice session's header is stored in the tournament table under the same number. It
     * closes the database afterwards, as deleteTournament does.
     */
    public void deletePractice(int pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from tournament where pid=" + pid);
        db.execSQL("delete from practicedetails where sid=" + pid);
        db.close();
    }

    /**
     * Walks every header row, newest first, and runs a date query for each one. The start and end
     * arguments take no part in either query.
     */
    public Cursor getAllMain(String start, String end) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM tournament ORDER BY id DESC", null);
        Cursor res1;
        while (res.moveToNext()) {
            // Column 4 is date in onCreate's column order. Spaces are removed and the first 9
            // characters kept, so "05 Mar 2021" becomes "05Mar2021". A value shorter than 9
            // characters after that step makes substring throw, and a NULL date throws as well.
            String date = res.getString(4).replace(" ","").substring(0,9);
            Log.d("DATEISSUE_DBDATE",date);
            // The query takes the day from characters 1 to 2 and maps the three-letter month at
            // characters 3 to 5 to a two-digit number. Its cursor is closed straight away, and
            // nothing from it reaches the caller.
            res1 = db.rawQuery("SELECT substr(?,1,2) as dday," +
                    "        date(substr(?,6,7) ||'00-' || case substr(?,3,3) when 'Jan' then '01'" +
                    "when 'Feb' then '02'" +
                    "when 'Mar' then '03'" +
                    "when 'Apr' then '04'" +
                    "when 'May' then '05'" +
                    "when 'Jun' then '06'" +
                    "when 'Jul' then '07'" +
                    "when 'Aug' then '08'" +
                    "when 'Sep' then '09'" +
                    "when 'Oct' then '10'" +
                    "when 'Nov' then '11'" +
                    "when 'Dec' then '12' end" +
                    "  || '-'||substr(?,1,2), '+1 month') as tt",new String[]{date});
            res1.close();
        }
        // The loop has moved this cursor past its last row, so a caller must reposition it, for
        // example with moveToFirst, before reading.
        return res;
    }
}
