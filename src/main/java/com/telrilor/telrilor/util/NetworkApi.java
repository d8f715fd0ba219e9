/*
 * Loads JSON text either over HTTP or from the app's raw resources. GetJsonData reads a URL as
 * plain text. GetJsonFromServer and most resource getters instead load raw bytes through
 * getEJsonFromFile and pass them to Util.decrypt, while getAllNotifs reads plain UTF-8 through
 * getJsonFromFile. The URL helpers near the end append fixed paths to base_srv_url and delegate to
 * one of the two fetchers. Both fetchers first relax the StrictMode thread policy, so the network
 * call runs on whatever thread calls them.
 */
package com.telrilor.telrilor.util;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.telrilor.telrilor.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

// These routines fetch JSON data from the server and from bundled raw resources
public class NetworkApi {
	static public String base_URL = "https://portal.example/mcq/json/cutoff";
	/**
	 * Root for every URL helper below, which append paths such as "json/colleges/7.js" to it.
	 */
	static public String base_srv_url = "https://datahub.example/mc/";
	static public String base_srv_url_neetlab = "https://portal.example/mcq/";
	static public String base_sheet_url = "https://opensheet.elk.sh/";

	public String url;

	public NetworkApi() {

	}

	/**
	 * Reads the whole response as text and adds "\n" after each line, so a one-line body "[1]"
	 * comes back as "[1]\n". It returns null on any exception, including an HTTP 4xx or 5xx
	 * status, because getInputStream throws for those.
	 */
	public String GetJsonData( String rootUrl) {
		InputStream is = null;
		String json = "";
		try {
			// permitAll turns off StrictMode checks for the calling thread, so network access
			// there is not flagged. The relaxed policy stays on for that thread after this method
			// returns.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			URL url = new URL(rootUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while( (line = reader.readLine()) != null ){
				sb.append(line + "\n");
			}

			reader.close();
			is.close();
			json = sb.toString();
			conn.disconnect();
			sb.delete(0, sb.length());

		} catch (Exception e) {
			Log.e(Util.TAG, Log.getStackTraceString(e));
			json = null;
		} finally {
			// The stream is closed again here so it is released even if reading threw partway. Any
			// exception from this second close is swallowed.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}

		return json;

	}

	/**
	 * Downloads the body as raw bytes and decrypts it. The two failures give different results: a
	 * decrypt failure returns "", while a failure opening the connection or stream returns null.
	 */
	public String GetJsonFromServer(String rootUrl) {
		InputStream is = null;
		String json = "";
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			URL url = new URL(rootUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			// getEJsonFromFile reads and closes is, so the close calls further down act on a
			// stream that is already closed.
			byte[] b = this.getEJsonFromFile(is);
			try {

				json = Util.decrypt(b);

			} catch(Exception e)
			{
				e.printStackTrace();
				Log.e(Util.TAG,"Error from Server  "+ e);
				json = "";
			}
			conn.disconnect();
			is.close();

		} catch (Exception e) {
			Log.getStackTraceString(e);
			Log.e(Util.TAG,"Error from Server  "+ e);
			json = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}

		return json;
	}

	/**
	 * Reads the stream as UTF-8 in chunks of up to 1024 chars. On a read error it prints the trace
	 * and returns the text read so far. The stream is closed in every case, so callers cannot
	 * reuse it.
	 */
	public String getJsonFromFile(InputStream is)
	{
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch(Exception e) {}
		}
		return writer.toString();
	}

	/**
	 * Byte-level counterpart of getJsonFromFile that copies the stream into memory at most 16384
	 * bytes per read, so a 40000-byte stream takes at least three reads. A read error returns the
	 * bytes gathered so far, and the stream is closed in every case.
	 */
	public byte[] getEJsonFromFile(InputStream is)
	{
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		try {
			int n;
			while ((n = is.read(buffer, 0, 16384)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch(Exception e) {}
		}

		return writer.toByteArray();
	}


	/**
	 * Each resource getter like this one opens a raw resource, loads all its bytes, decrypts them
	 * and returns "" if decryption throws. Exceptions from opening the resource are not caught
	 * here and reach the caller.
	 */
	public String getAllStates(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.st4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllDistricts(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.dt4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCategories(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.ca4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCourses(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.collcourses4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllClosingCutoff(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.stcut3);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCoursesType(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.courses4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCountries(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.cou3);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllAbrCollegeDetails(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.acoll);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCollegeDetails(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.icoll);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllPGCollegeDetails(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.pgicoll4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllColleges(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.coll);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllCutoffs(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.cut2023);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllPGCutoffs(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.pgcut2023);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getAllSSCutoffs(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.sscut2022);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public String getUGRank(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.ugrank4);
		String json = "";
		byte[] b = this.getEJsonFromFile(is);
		try {
			json = Util.decrypt(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getPGRank(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.pgrank4);
		String json = "";
		byte[] b = this.getEJsonFromFile(is);
		try {
			json = Util.decrypt(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getStiBonds(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.bond4);
		String json = "";
		byte[] b = this.getEJsonFromFile(is);
		try {
			json = Util.decrypt(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getAllNotifs(Context context)
	{
		// Unlike the other resource getters, this one returns the resource as plain UTF-8 text and
		// does not decrypt it.
		InputStream is = context.getResources().openRawResource(R.raw.notif);
		return getJsonFromFile(is);
	}

	public String getMCAllots(Context context)
	{
		InputStream is = context.getResources().openRawResource(R.raw.mcallot4);
		String json="";
		byte[] b = this.getEJsonFromFile(is);
		try
		{
			json = Util.decrypt(b);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * For collegeId 42 this requests base_srv_url + "json/colleges/42.js". It returns the plain
	 * text, or null if the request fails.
	 */
	public String getCollegeDetails(int collegeId){
		return GetJsonData(NetworkApi.base_srv_url+"json/colleges/"+collegeId+".js");
	}



	public String getAllVideos(){
		// Plain-text fetch through GetJsonData, so the reply is not decrypted, unlike the helpers
		// that call GetJsonFromServer.
		return GetJsonData(base_srv_url+"/json/allvideos4.js");
	}

	public String getAllNotifications(){
		return GetJsonData(base_srv_url+"/json/notifications4.js");
	}



	/**
	 * The helpers from here on fetch encrypted files. Each returns the decrypted text, "" if
	 * decryption fails, or null if the request fails.
	 */
	public String getAllPGCollegeDetails(){
		return GetJsonFromServer(base_srv_url+"/json/pgicoll4.js");
	}

	public String getAllCourses(){
		return GetJsonFromServer(base_srv_url+"/json/collcourses4.js");
	}


	public String getsscut(){
		return GetJsonFromServer(base_srv_url+"/json/sscut2022.js");
	}

	/**
	 * year is inserted as given, so getpgcut("2023") requests "/json/pgcut2023.js".
	 */
	public String getpgcut(String year){
		return GetJsonFromServer(base_srv_url+"/json/pgcut"+year+".js");
	}

	/**
	 * Follows the same pattern as getpgcut: getcut("2022") requests "/json/cut2022.js".
	 */
	public String getcut(String year){
		return GetJsonFromServer(base_srv_url+"/json/cut"+year+".js");
	}

	public String getpgallot(){
		return GetJsonFromServer(base_srv_url+"/json/pgallot2022.js");
	}

	public String getallot(){
		return GetJsonFromServer(base_srv_url+"/json/allot2022.js");
	}


	public String getCounselors(int collegeId, int courseId) {
		return "";
	}






}
