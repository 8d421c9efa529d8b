// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served SDK loads native libraries (libsharewind)
// that the tests' JVM cannot load. It answers as a phone without the Weibo app would.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;
}
