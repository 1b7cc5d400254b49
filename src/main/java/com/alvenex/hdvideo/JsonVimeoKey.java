/*
 * Gathers the JSON key names used to read a video config. The nested classes mirror the object
 * nesting: request, then files, then either a progressive array or an h264 object with mobile, sd
 * and hd entries.
 */
package com.alvenex.hdvideo;

public class JsonVimeoKey {

  public static final String REQUESTKEY = "request";

  public class Request {

    public static final String FILEKEY = "files";

    public class Files {

      public static final String H264KEY = "h264";
      public static final String PROGRESSIVE = "progressive";

      public class Progressive {
        public static final String URL = "url";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
      }

      /**
       * Mobile, Sd and Hd share the same three key names, each naming the url, width and height
       * fields inside the matching h264 entry.
       */
      public class H264 {

        public static final String MOBILEKEY = "mobile";
        public static final String SDKEY = "sd";
        public static final String HDKEY = "hd";

        public class Mobile {
          public static final String URLKEY = "url";
          public static final String WIDTHKEY = "width";
          public static final String HEIGHTKEY = "height";
        }

        public class Sd {
          public static final String URLKEY = "url";
          public static final String WIDTHKEY = "width";
          public static final String HEIGHTKEY = "height";
        }

        public class Hd {
          public static final String URLKEY = "url";
          public static final String WIDTHKEY = "width";
          public static final String HEIGHTKEY = "height";
        }

      }

    }
  }

}
