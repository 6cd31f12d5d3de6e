/*
 * Creates and versions the SQLite database of jobs and their check items, and copies the database
 * file to and from a backup. onCreate makes TBLJOB and TBLTASK and fills them with sample jobs
 * from resources; only the first job gets sample tasks. onUpgrade drops both tables and repeats
 * this. The static backupDb and restoreFromBackupDB copy between DB_FILE and backupJC.db through
 * copyFile. The backup sits in the external justcheck folder or the app's databases folder, and
 * both methods return false instead of throwing when a file step fails.
 */
package com.obrovan.justcheck;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 *
 * <code> DBHelper .class </code>
 * <B> TBLJOB - 업무 테이블 </B> <BR>
 * <B> TBLTASK - 체크항목 테이블 </B> <BR>
 *
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

    /**
     * Raising this number runs onUpgrade on existing installs, which discards every stored job and
     * task.
     */
    private static final int DB_VERSION = 13;
    public static final String DB_NAME = "justcheck.db";

    /**
     * {@link #TABLE_JOB }는 <B><code>TBLJOB</code></B>로 <br>
     * 한 업무에 대한 정보 저장 테이블
     */
    public static final  String TABLE_JOB = "TBLJOB";
    /**
     * {@link #TABLE_TASK }는 <B><code>TBLTASK</code></B>로 <br>
     * 업무 내의 항목들을 위한 테이블
     *
     */
    public static final  String TABLE_TASK = "TBLTASK";


    /**
     *  체크를 받지 않았을 때
     */
    public static final int CHECKED_UNCHECKED = 0;
    /**
     *  체크를 받았을 때
     */
    public static final int CHECKED_CHECKED = 1;

    /**
     *  SQL commands
     */
    protected  String sqlCreateTBLTASK;

    /**
     * Kept from the constructor because onCreate reads the sample string arrays through it.
     */
    public Resources res;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        res = context.getResources();
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        res = context.getResources();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each job stores its own task_total_count and task_cplt_count, both 0 by default, rather
        // than counting TBLTASK rows.
        String sqlCreateTBLJOB = "CREATE TABLE " + TABLE_JOB +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "JOB_NAME TEXT , "+
                "task_total_count INTEGER DEFAULT 0, "+
                "task_cplt_count INTEGER DEFAULT 0);";

        db.execSQL(sqlCreateTBLJOB);

        // job_id holds the _id of the owning TBLJOB row; checked holds CHECKED_UNCHECKED (0, the
        // default) or CHECKED_CHECKED (1).
        String sqlCreateTBLTASK = "CREATE TABLE " + TABLE_TASK
                +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
		   		 "job_id INTEGER, "+
		   		 "task_name TEXT," +
                 "checked INTEGER DEFAULT 0);";

        db.execSQL(sqlCreateTBLTASK);

        // 샘플 업무와 첫 번째 업무의 체크항목들을 넣는다.
        String[] jobName = res.getStringArray(R.array.text_sample_job);
        String[] taskName1 = res.getStringArray(R.array.text_sample_task_1);

        ContentValues values = new ContentValues();
        // In a freshly created table, AUTOINCREMENT numbers these rows from 1 in array order, so
        // the first sample job gets _id 1.
        for(String job:jobName) {
            values.put("JOB_NAME",job);
            db.insert(TABLE_JOB, null, values);
        }

        // Clearing keeps JOB_NAME out of the task inserts, since TBLTASK has no such column.
        values.clear();
        for(String task:taskName1){
            values.put("TASK_NAME",task);
            // SQLite column names ignore case, so TASK_NAME and JOB_ID fill task_name and job_id,
            // and every sample task belongs to job 1.
            values.put("JOB_ID", 1);
            db.insert(TABLE_TASK, null, values);
        }
        values.clear();
        // Example: five sample tasks give job 1 a total of 5 and a completed count of 0.
        values.put("task_total_count",taskName1.length);
        db.update(TABLE_JOB, values, "_id = 1", null);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOB + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASK + ";");
        onCreate(db);
    }

    /**
     * 복사소스로부터 카피소스로의 파일복사.
     *
     * @param fromFile 복사 소스 파일
     * @param toFile 목적지 파일
     * @throws IOException
     */
    private static void copyFile(File fromFile, File toFile) throws IOException {
        // Whichever streams were opened are closed in finally even when the copy throws; opening
        // toFile this way truncates any old content.
        FileInputStream from = null;
        FileOutputStream to = null;
        try {
            from = new FileInputStream(fromFile);
            to = new FileOutputStream(toFile);
            FileChannel fromChannel = from.getChannel();
            FileChannel toChannel   = to.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            if (from != null)
                from.close();
            if (to != null)
                to.close();
        }
    }
    /** 백업 파일명 */
    private static final String BACKUP_FILE_NAME= "backupJC.db";
    /**
     * Fixed path to this package's database, used as the copy source for backup and the target for
     * restore.
     */
    public static final File DB_FILE = new File(Environment.getDataDirectory()+
		"/data/com.obrovan.justcheck/databases/"+DB_NAME);
    /**
     * 백업 파일 경로
     */
    private static final String BACKUP_FILE_PATH= Environment.getDataDirectory()+
    		"/data/com.obrovan.justcheck/databases/";
    private static final String BACKUP_FILE_PATH_SDCARD= Environment.getExternalStorageDirectory().getPath()+"/justcheck/";

    /**
     * 디비 백업을 하는 메소드
     * @return 백업 성공/실패 를 반환
     */
    protected static boolean backupDb(boolean isSDCard) {
        File backupfile;
        // BACKUP_FILE_PATH 로 적어놓은 경로에 디렉토리가 없다면 만들고 파일 카피
        if(isSDCard && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            backupfile = new File(BACKUP_FILE_PATH_SDCARD, BACKUP_FILE_NAME);
        else
            backupfile = new File(BACKUP_FILE_PATH, BACKUP_FILE_NAME);

        if(!backupfile.exists()) {
            backupfile.mkdirs();
        }

        if (DB_FILE.exists() == false) {
            return false;
        }
        try {
            if(backupfile.createNewFile() == false){
                if(backupfile.delete() == false) {
                    return false;
                }
                else {
                    if(backupfile.createNewFile() == false) {
                        return false;
                    }
                }
            }
            copyFile(DB_FILE, backupfile);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * 백업된 디비로부터 현재 디비 복원.
     * @return 복원 성공/실패 를 반환
     */
    protected static boolean restoreFromBackupDB(boolean isSDCard) {
        File backupfile;
        if(isSDCard && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            backupfile = new File(BACKUP_FILE_PATH_SDCARD, BACKUP_FILE_NAME);
        else
            backupfile = new File(BACKUP_FILE_PATH, BACKUP_FILE_NAME);

        if (backupfile.exists() == false) {
            Log.d(TAG,"backupfile not exists");
            return false;
        }

        try {
            // True means no database file existed, so an empty one was just made and the copy goes
            // ahead. Otherwise the old file is deleted and recreated first, and a failure at
            // either step returns false.
            if(DB_FILE.createNewFile()) { // 보통은 DB 파일이 이미 생성되어 있는 상태일 것이다.
                Log.d(TAG,"Create New File error!!");
            }
            else {
                if(DB_FILE.delete() == false) {
                    Log.d(TAG, "File Delete Failed");
                    return false;
                }
                else {
                    if(DB_FILE.createNewFile() == false) {
                        Log.d(TAG, "File Create Failed");
                        return false;
                    }
                }
            }
            copyFile(backupfile, DB_FILE);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d(TAG,"runtime error!!");
            return false;
        }
    }

}
