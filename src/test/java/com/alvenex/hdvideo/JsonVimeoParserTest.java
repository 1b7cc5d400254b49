/*
 * Plain JUnit tests of JsonVimeoParser's static prepare and getInstance pair and of its readers of
 * the files object. The parse helper wraps each config as {"request":{"files":...}}, prepares it
 * and returns the shared instance. The @Before step clears the private static INSTANCE by
 * reflection, so no test inherits a parser prepared by another. The readers must return null
 * rather than throw when a key they need is missing, and they return numbers as strings.
 */
package com.alvenex.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The parser's answers on configs with and without their keys. */
public class JsonVimeoParserTest {

    /**
     * One complete progressive entry, reused wherever a test needs a valid rendition beside a
     * broken or absent one.
     */
    private static final String RENDITION_720 = "{\"url\":\"https://vod.test/720.mp4\",\"width\":1280,\"height\":720}";

    @Before
    public void forgetPreparedConfig() throws Exception {
        // This needs the field to keep the name INSTANCE; under any other name every test fails
        // here with NoSuchFieldException.
        Field instance = JsonVimeoParser.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static JsonVimeoParser parse(String files) throws Exception {
        // For files "{}" this builds {"request":{"files":{}}}; a malformed files string throws
        // JSONException from the JSONObject constructor before prepare runs.
        JsonVimeoParser.prepare(new JSONObject("{\"request\":{\"files\":" + files + "}}"));
        return JsonVimeoParser.getInstance();
    }

    @Test
    public void getInstanceThrowsUntilAPrepareSucceedsAndAfterOneFails() throws Exception {
        // A fresh state throws, a good prepare makes getInstance return that same object, and a
        // prepare without request throws and leaves getInstance throwing again, so a failed
        // prepare drops the earlier instance.
        assertGetInstanceThrows();
        JsonVimeoParser parser = parse("{}");
        assertSame(parser, JsonVimeoParser.getInstance());
        try {
            JsonVimeoParser.prepare(new JSONObject("{\"video\":{}}"));
            fail("prepare without a request");
        } catch (JSONException expected) {
        }
        assertGetInstanceThrows();
    }

    private static void assertGetInstanceThrows() {
        try {
            JsonVimeoParser.getInstance();
            fail("getInstance without a good config");
        } catch (IllegalAccessError expected) {
        }
    }

    @Test
    public void getAllVideoReadsEveryProgressiveEntry() throws Exception {
        ArrayList<HashMap<String, String>> all = parse("{\"progressive\":[" + RENDITION_720
                + ",{\"url\":\"https://vod.test/360.mp4\",\"width\":640,\"height\":360}]}").getAllVideo();

        // The numbers 1280 and 720 come back as the strings "1280" and "720".
        assertEquals(2, all.size());
        assertEquals("https://vod.test/720.mp4", all.get(0).get("url"));
        assertEquals("1280", all.get(0).get("width"));
        assertEquals("720", all.get(0).get("height"));
        assertEquals("https://vod.test/360.mp4", all.get(1).get("url"));
    }

    @Test
    public void getAllVideoIsNullWhenAKeyIsMissing() throws Exception {
        assertNull(parse("{}").getAllVideo());
        // A single entry lacking width and height makes the whole result null, not a shorter list.
        assertNull(parse("{\"progressive\":[" + RENDITION_720 + ",{\"url\":\"https://vod.test/a.mp4\"}]}").getAllVideo());
    }

    @Test
    public void getVideoMobileAndSdReadTheirOwnEntries() throws Exception {
        JsonVimeoParser parser = parse("{\"h264\":{"
                + "\"mobile\":{\"url\":\"https://vod.test/m.mp4\",\"width\":480,\"height\":270},"
                + "\"sd\":{\"url\":\"https://vod.test/sd.mp4\",\"width\":640,\"height\":360}}}");

        HashMap<String, String> mobile = parser.getVideoMobile();
        assertEquals("https://vod.test/m.mp4", mobile.get("url"));
        assertEquals("480", mobile.get("width"));
        assertEquals("270", mobile.get("height"));
        HashMap<String, String> sd = parser.getVideoSd();
        assertEquals("https://vod.test/sd.mp4", sd.get("url"));
        assertEquals("640", sd.get("width"));
        assertEquals("360", sd.get("height"));
    }

    @Test
    public void getVideoMobileAndSdAreNullWithoutTheirKeys() throws Exception {
        JsonVimeoParser noH264 = parse("{\"progressive\":[]}");
        assertNull(noH264.getVideoMobile());
        assertNull(noH264.getVideoSd());

        // Each reader needs its own key under h264: sd alone gives no mobile, and mobile alone
        // gives no sd.
        assertNull(parse("{\"h264\":{\"sd\":" + RENDITION_720 + "}}").getVideoMobile());
        assertNull(parse("{\"h264\":{\"mobile\":" + RENDITION_720 + "}}").getVideoSd());

        // Width and height without url still give null, so url is required.
        JsonVimeoParser noUrl = parse("{\"h264\":{\"mobile\":{\"width\":480,\"height\":270},"
                + "\"sd\":{\"width\":640,\"height\":360}}}");
        assertNull(noUrl.getVideoMobile());
        assertNull(noUrl.getVideoSd());
    }
}
