/*
 * Uploads locally stored records that DBHelper reports as pending sync to the server through the
 * Retrofit API built by Networks, and marks them synced in DBHelper once the server answers with
 * success. Tournaments go up one request per row, while practice and tournament detail rows are
 * turned into a single JSON array by cursorToString and sent in one request, so that batch is
 * marked synced row by row only after that one request succeeds. deleteMain sends a delete for the
 * id passed in the intent. Every request is enqueued asynchronously, so results arrive in
 * callbacks after the static method has returned, and those callbacks read the shared static mydb
 * field.
 */
package com.brareto.keos.mytarget.helper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.brareto.keos.mytarget.network.API;
import com.brareto.keos.mytarget.network.Networks;
import com.brareto.keos.mytarget.network.models.DeleteModel;
import com.brareto.keos.mytarget.network.models.PracticeDetails;
import com.brareto.keos.mytarget.network.models.Tournament;
import com.brareto.keos.mytarget.network.models.TournamentDetails;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncService extends IntentService {
    /**
     * Shared by all upload methods and their callbacks; each upload call assigns a new DBHelper
     * here, and a callback uses whatever instance the field holds when it runs.
     */
    private static DBHelper mydb;
    private static final String TAG = "NETWORK_SERVICE";
    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public SyncService(String name) {
        super(name);
    }

    /**
     * Builds one Tournament object per pending row and uploads each with its own request; a row is
     * marked synced by its id only when its own request returns a successful response.
     */
    public static void uploadMainTournament(Context context, Class<SyncService> serviceClass, int jobId, Intent intent){
        Log.d(TAG, "INTENT CALLED FROM ENQUEUE");
        mydb = new DBHelper(context);
        API service = Networks.createService(API.class);
        Cursor tournament = mydb.getTournamentForSync();
        List<Tournament> tList = new ArrayList<Tournament>();
        // An empty cursor makes moveToFirst return false, so nothing is uploaded and the cursor is
        // just closed.
        if (tournament.moveToFirst()) {
            do {
                Tournament tData = new Tournament();
                // The setters rely on the fixed column order of the getTournamentForSync query,
                // with the local id at column 0 and the type flag at column 13.
                tData.setId(tournament.getInt(0));
                tData.setPid(tournament.getInt(1));
                tData.setPname(tournament.getString(2));
                tData.setEquipment(tournament.getString(3));
                tData.setDate(tournament.getString(4));
                String date = tournament.getString(4);
                // The stored text is day, short month name, year, a newline, then 12-hour time
                // with an AM/PM marker; it is rewritten as 24-hour "yyyy-MM-dd HH:mm:ss", so 02:30
                // PM becomes 14:30:00.
                SimpleDateFormat inSDF = new SimpleDateFormat("dd MMM yyyy \n hh:mm aa");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d;
                // If parsing fails, tData keeps the raw stored string set just above, and the row
                // is still uploaded.
                try {
                    d = inSDF.parse(date);
                    tData.setDate(output.format(d));
                    Log.d("NETWORK_SERVICE_OKS", output.format(d));
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.d("NETWORK_SERVICE_OKS", "ERROR" + e.toString());
                }
                tData.setFace(tournament.getString(5));
                tData.setFcimg(tournament.getInt(6));
                tData.setD1(tournament.getInt(7));
                tData.setD2(tournament.getInt(8));
                tData.setD3(tournament.getInt(9));
                tData.setD4(tournament.getInt(10));
                tData.setRound(tournament.getInt(11));
                tData.setTournament(tournament.getString(12));
                tData.setIsType(tournament.getInt(13));
                tList.add(tData);
                Log.d("NETWORK_SERVICE_OK", tournament.getInt(1) + "-" + tournament.getString(2) + "-" + tournament.getString(3) + "-" + tournament.getString(4)+"-"+tournament.getString(5)+"-"+tournament.getInt(6)+"-"+tournament.getInt(7)+"-"+tournament.getInt(8)+"-"+tournament.getInt(9)+"-"+tournament.getInt(10)+"-"+tournament.getInt(11)+"-"+tournament.getString(12)+"-"+tournament.getInt(13));
            } while (tournament.moveToNext());
            // Each callback captures its own temp, so a response marks exactly the tournament it
            // belongs to even though the requests finish in no fixed order.
            for(final Tournament temp:tList){
                Call<ResponseBody> callback = service.uploadMain(temp);
                callback.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // updateTournamentSync is called only for a successful response; error
                        // responses and network failures are only logged.
                        if (response.isSuccessful()){
                            boolean success = mydb.updateTournamentSync(temp.getId());
                            if (success) {
                                Log.d(TAG, "UPDATE SUCCESS");
                            } else{
                                Log.d(TAG, "UPDATE FAILED");
                            }
                        }else{
                            try {
                                // Reading the error body can throw IOException, which is caught so
                                // the callback still returns normally.
                                Log.d(TAG,response.message()+response.errorBody().string()+String.valueOf(response.body()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "Network Error"+ t.getMessage());
                    }
                });
            }
        }
        // Closing here is possible because the callbacks use only the Tournament objects built
        // above, never the cursor.
        tournament.close();
    }

    /**
     * Sends every pending practice detail row in one request as a JSON array string; after a
     * successful response it walks the same cursor again and marks each row synced by its id.
     */
    public static void uploadPracticeDetails(Context context, Class<SyncService> serviceClass, int jobId, Intent intent){
        Log.d(TAG, "INTENT CALLED FROM ENQUEUE - PRACTICE DETAILS");
        mydb = new DBHelper(context);
        final API service = Networks.createService(API.class);
        final Cursor cursor = mydb.getPracticeDetailsForSync();
        String data = cursorToString(cursor);
        Log.d(TAG, data );
        // cursorToString leaves the cursor after the last row; the callback later rewinds it with
        // moveToFirst, so the cursor stays open until the response arrives and is closed there.
        Call<ResponseBody> callback = service.uploadPractice(data);
        callback.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    List<PracticeDetails> tList = new ArrayList<PracticeDetails>();
                    // An empty cursor still sends "[]" but leaves nothing to mark here.
                    if (cursor.moveToFirst()){
                        do{
                            PracticeDetails tData = new PracticeDetails();
                            // Column 0 is the local row id that updatePracticeDetailsSync receives
                            // below.
                            tData.setId(cursor.getInt(0));
                            tData.setSid(cursor.getInt(1));
                            tData.setS1(cursor.getInt(2));
                            tData.setS2(cursor.getInt(3));
                            tData.setS3(cursor.getInt(4));
                            tData.setS4(cursor.getInt(5));
                            tData.setS5(cursor.getInt(6));
                            tData.setS6(cursor.getInt(7));
                            tData.setRound(cursor.getInt(8));
                            tList.add(tData);
                        }while (cursor.moveToNext());
                        for(final PracticeDetails temp:tList) {
                            boolean success = mydb.updatePracticeDetailsSync(temp.getId());
                            if (success) {
                                Log.d(TAG, "UPDATE SUCCESS");
                            } else {
                                Log.d(TAG, "UPDATE FAILED");
                            }
                        }
                    }
                }else{
                    try {
                        Log.d(TAG,response.message()+response.errorBody().string()+String.valueOf(response.body()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing in both onResponse and onFailure keeps the cursor open only until one of
                // the two callbacks has run.
                cursor.close();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Network Error"+ t.getMessage());
                cursor.close();
            }
        });

    }
    /**
     * Works like uploadPracticeDetails for tournament detail rows, whose cursor carries a sets
     * column at index 8 and the round at index 9.
     */
    public static void uploadTournamentDetails(Context context, Class<SyncService> serviceClass, int jobId, Intent intent){
        Log.d(TAG, "INTENT CALLED FROM ENQUEUE - TOURNAMENT DETAILS");
        mydb = new DBHelper(context);
        final API service = Networks.createService(API.class);
        final Cursor cursor = mydb.getTournamentDetailsForSync();
        String data = cursorToString(cursor);
        Log.d(TAG, data );
        Call<ResponseBody> callback = service.uploadTournament(data);
        callback.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // As with practice details, the whole batch is marked synced only when the single
                // request succeeds, and none of it is marked otherwise.
                if (response.isSuccessful()){
                    List<TournamentDetails> tList = new ArrayList<TournamentDetails>();
                    if (cursor.moveToFirst()){
                        do{
                            TournamentDetails tData = new TournamentDetails();
                            tData.setId(cursor.getInt(0));
                            tData.setPid(cursor.getInt(1));
                            tData.setS1(cursor.getInt(2));
                            tData.setS2(cursor.getInt(3));
                            tData.setS3(cursor.getInt(4));
                            tData.setS4(cursor.getInt(5));
                            tData.setS5(cursor.getInt(6));
                            tData.setS6(cursor.getInt(7));
                            tData.setSets(cursor.getInt(8));
                            tData.setRound(cursor.getInt(9));
                            tList.add(tData);
                            Log.d(TAG, cursor.getInt(1) + "-" + cursor.getInt(2) + "-" + cursor.getInt(3) + "-" + cursor.getInt(4)+"-"+cursor.getInt(5)+"-"+cursor.getInt(6)+"-"+cursor.getInt(7)+"-"+cursor.getInt(8)+"-"+cursor.getInt(9)+"-"+cursor.getInt(10)+"-");
                        }while (cursor.moveToNext());
                        for(final TournamentDetails temp:tList) {
                            boolean success = mydb.updateTournamentDetailsSync(temp.getId());
                            if (success) {
                                Log.d(TAG, "UPDATE SUCCESS");
                            } else {
                                Log.d(TAG, "UPDATE FAILED");
                            }
                        }
                    }
                    // On success the response body is also read and logged, which consumes it.
                    try {
                        Log.d(TAG,response.message()+response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Log.d(TAG,response.message()+response.errorBody().string()+String.valueOf(response.body()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Network Error"+ t.getMessage());
                cursor.close();
            }
        });

    }
    /**
     * Sends a delete request for the id found in the intent extras; the outcome is only logged and
     * no local data is changed.
     */
    public static void deleteMain(Context context, Class<SyncService> serviceClass, int jobId, Intent intent){
        Log.d(TAG, "INTENT CALLED FROM ENQUEUE");
        // Bundle.getInt returns 0 when the "PID" key is absent.
        int pid = intent.getExtras().getInt("PID");
        API service = Networks.createService(API.class);
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setPid(pid);
        Call<ResponseBody> callback = service.deleteMain(deleteModel);
        callback.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    Log.d(TAG, "DELETE SUCCESS");
                }else{
                    try {
                        Log.d(TAG,response.message()+response.errorBody().string()+String.valueOf(response.body()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Network Error"+ t.getMessage());

            }
        });


    }
    /**
     * The sync work runs in the static methods above; this handler only logs that an intent
     * arrived.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getDataString();
        Log.d(TAG, "INTENT CALLED");
    }
    /**
     * This method converts cursor to JSON
     */
    private static String cursorToString(Cursor cursor){
        // Turns each cursor row into a JSONObject keyed by column name, appends the objects in row
        // order to one array and returns the array's text, so an empty cursor gives "[]".
        JSONArray resultSet = new JSONArray();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false)
        {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject ();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cursor.getColumnName(i) != null )
                {
                    // A JSONException thrown by put, such as for a NaN or infinite double, is
                    // caught, so only that column is left out and the rest of the row is still
                    // converted.
                    try
                    {
                        // Integers are stored as long and floats as double; putting a null value
                        // into a JSONObject removes the key, so NULL columns are absent from the
                        // row object rather than written as JSON null.
                        switch( cursor.getType(i))
                        {
                            case Cursor.FIELD_TYPE_BLOB:
                                rowObject.put(cursor.getColumnName(i) , cursor.getBlob(i).toString() );
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                rowObject.put(cursor.getColumnName(i) , cursor.getDouble(i) );
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                rowObject.put(cursor.getColumnName(i) , cursor.getLong(i) );
                                break;
                            case Cursor.FIELD_TYPE_NULL:
                                rowObject.put(cursor.getColumnName(i) , null );
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                rowObject.put(cursor.getColumnName(i) , cursor.getString(i) );
                                break;
                        }
                    }
                    catch( JSONException e )
                    {

                    }
                }
            }
            // The row object is appended even when every column was left out, so the array always
            // has one entry per cursor row.
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        return resultSet.toString();
    }
}
