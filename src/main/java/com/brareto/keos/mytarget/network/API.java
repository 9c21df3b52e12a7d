/*
 * Declares the Retrofit endpoints of the remote server, and Networks.createService turns this
 * interface into a working client whose base URL prefixes each path. Every endpoint is a POST with
 * JSON content and accept headers. Each returns a Call, and no request is sent until the caller
 * executes or enqueues it.
 */
package com.brareto.keos.mytarget.network;

import com.brareto.keos.mytarget.network.models.AssignCoachModel;
import com.brareto.keos.mytarget.network.models.CommonResponse;
import com.brareto.keos.mytarget.network.models.DeleteModel;
import com.brareto.keos.mytarget.network.models.Login;
import com.brareto.keos.mytarget.network.models.NewCoachResponse;
import com.brareto.keos.mytarget.network.models.ProfileResponse;
import com.brareto.keos.mytarget.network.models.SearchCoachResponse;
import com.brareto.keos.mytarget.network.models.Tournament;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface API {

    /**
     * Takes a prebuilt JSON string, which the scalars converter sends as-is, and leaves the raw
     * ResponseBody for the caller to read and close; uploadPractice works the same way.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("upload/tournament")
    Call<ResponseBody> uploadTournament(@Body String data);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("upload/practice")
    Call<ResponseBody> uploadPractice(@Body String data);

    /**
     * Unlike the string uploads, Gson serializes the Tournament model into the body.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("upload/main")
    Call<ResponseBody> uploadMain(@Body Tournament data);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("upload/delete")
    Call<ResponseBody> deleteMain(@Body DeleteModel deleteModel);

    /**
     * Sent with no request body, as are yourCoach and newCoach.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("profile")
    Call<ProfileResponse> getProfile();

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("coach/get")
    Call<List<SearchCoachResponse>> yourCoach();

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("coach/new")
    Call<NewCoachResponse> newCoach();

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("coach/assign")
    Call<NewCoachResponse> assignCoach(@Body AssignCoachModel coach);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("login")
    Call<CommonResponse> processLogin(@Body Login body);

    /**
     * The search criteria travel in a SearchCoachResponse, the same type the matching coaches come
     * back as.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("coach/search")
    Call<List<SearchCoachResponse>> searchCoach(@Body SearchCoachResponse coach);

    /**
     * Shares the AssignCoachModel request and the NewCoachResponse reply with assignCoach.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("coach/cancel")
    Call<NewCoachResponse> cancelCoach(@Body AssignCoachModel coach);

    /**
     * Sends the edited profile and reads the server's profile back in the same type.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json "})
    @POST("profile/update")
    Call<ProfileResponse> updateProfile(@Body ProfileResponse data);


}
