/*
 * Reads video stream entries out of a JSON config object held in one shared instance. prepare()
 * looks up the request object up front, so a config without it fails at once. The getters then
 * descend into files: getAllVideo maps every progressive entry, while getVideoMobile and
 * getVideoSd read one h264 entry each. JSON errors inside the getters are printed and turned into
 * a null result rather than thrown.
 */
package com.alvenex.hdvideo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared parser over one config object. prepare() must succeed before getInstance(), and
 * each successful prepare replaces the data. A failed prepare throws and clears it.
 */
public class JsonVimeoParser {

  private JSONObject mjsonObject;
  private static JsonVimeoParser INSTANCE;
  /**
   * The request object, looked up once in the constructor and reused by every getter.
   */
  private JSONObject mRequest;

  private JsonVimeoParser(JSONObject jsonObject) throws JSONException {
    mjsonObject = jsonObject;
    // getJSONObject throws JSONException when request is missing or is not an object, and prepare
    // catches that exception.
    mRequest = mjsonObject.getJSONObject(JsonVimeoKey.REQUESTKEY);
  }

  public static void prepare(JSONObject jsonObject) throws JSONException {
    try {
      INSTANCE = new JsonVimeoParser(jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
      INSTANCE = null;
      throw e;
    }
  }

  public static JsonVimeoParser getInstance() {
    if (INSTANCE == null) {
      // Thrown until prepare() has succeeded, and again after one fails.
      throw new IllegalAccessError("JsonPaser has null data. Must call prepare() first");
    }

    return INSTANCE;
  }

  /**
   * Returns one map of url, width and height per progressive entry, in array order. An empty array
   * gives an empty list. getString turns a numeric width such as 640 into the text "640".
   */
  public ArrayList<HashMap<String,String>> getAllVideo(){
    ArrayList<HashMap<String,String>> arr = new ArrayList<HashMap<String, String>>();

    try{

      JSONObject mFiles = mRequest.getJSONObject(JsonVimeoKey.Request.FILEKEY);
      JSONArray mProgress = mFiles.getJSONArray(JsonVimeoKey.Request.Files.PROGRESSIVE);

      //get all url
      for(int i = 0; i < mProgress.length(); i++) {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject object = mProgress.getJSONObject(i);

        String url = object.getString(JsonVimeoKey.Request.Files.Progressive.URL);
        String width = object.getString(JsonVimeoKey.Request.Files.Progressive.WIDTH);
        String height = object.getString(JsonVimeoKey.Request.Files.Progressive.HEIGHT);

        map.put(JsonVimeoKey.Request.Files.Progressive.URL, url);
        map.put(JsonVimeoKey.Request.Files.Progressive.WIDTH, width);
        map.put(JsonVimeoKey.Request.Files.Progressive.HEIGHT, height);

        arr.add(map);
      }
    }catch (JSONException e) {
      e.printStackTrace();
      // Entries already collected are discarded, so the caller gets null rather than a partial
      // list and must check for null.
      arr = null;
    }
    return arr;
  }

  /**
   * Returns the url, height and width of the h264 mobile entry. It returns null when there is no
   * mobile key or when a lookup throws. An empty mobile object skips the loop and yields an empty
   * map, not null.
   */
  public HashMap<String, String> getVideoMobile() {
    HashMap<String, String> map = new HashMap<String, String>();

    try {
      JSONObject mFiles = mRequest.getJSONObject(JsonVimeoKey.Request.FILEKEY);
      JSONObject mH264 = mFiles.getJSONObject(JsonVimeoKey.Request.Files.H264KEY);
      if (mH264.has(JsonVimeoKey.Request.Files.H264.MOBILEKEY)) {
        JSONObject mMobile = mH264.getJSONObject(JsonVimeoKey.Request.Files.H264.MOBILEKEY);
        for(int i = 0; i < mMobile.length(); i++) {
          String url = mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.URLKEY);
          String height = mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.HEIGHTKEY);
          String width = mMobile.getString(JsonVimeoKey.Request.Files.H264.Mobile.WIDTHKEY);

          map.put(JsonVimeoKey.Request.Files.H264.Mobile.URLKEY, url);
          map.put(JsonVimeoKey.Request.Files.H264.Mobile.HEIGHTKEY, height);
          map.put(JsonVimeoKey.Request.Files.H264.Mobile.WIDTHKEY, width);
        }

        // Reached only when the mobile key exists. A missing files or h264 object throws instead
        // and ends at the null return.
        return map;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Mirrors getVideoMobile for the sd entry, with the same null and empty-map cases.
   */
  public HashMap<String, String> getVideoSd() {
    HashMap<String, String> map = new HashMap<String, String>();

    try {
      JSONObject mFiles = mRequest.getJSONObject(JsonVimeoKey.Request.FILEKEY);
      JSONObject mH264 = mFiles.getJSONObject(JsonVimeoKey.Request.Files.H264KEY);
      if (mH264.has(JsonVimeoKey.Request.Files.H264.SDKEY)) {
        JSONObject mSd = mH264.getJSONObject(JsonVimeoKey.Request.Files.H264.SDKEY);
        for (int i = 0; i < mSd.length(); i++) {
          String url = mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.URLKEY);
          String height = mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.HEIGHTKEY);
          String width = mSd.getString(JsonVimeoKey.Request.Files.H264.Sd.WIDTHKEY);

          map.put(JsonVimeoKey.Request.Files.H264.Sd.URLKEY, url);
          map.put(JsonVimeoKey.Request.Files.H264.Sd.HEIGHTKEY, height);
          map.put(JsonVimeoKey.Request.Files.H264.Sd.WIDTHKEY, width);
        }

        return map;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
