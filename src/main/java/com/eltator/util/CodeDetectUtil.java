/*
 * Collects the size limits of the device's H.264 (video/avc) decoders, leaving out software
 * decoders matched against the prefixes in softWareDecoderList. The public entry point,
 * getAvcDecoderSizeByApiAndReport, queries MediaCodecList on Lollipop and later and otherwise
 * falls back to parsing media_codecs.xml with DOM; it then sorts the result by VideoDecodeSize's
 * own ordering. Only the XML path reports problems through StatisticWrapper, and it separates a
 * missing or unreadable file from a file with no usable decoders. A separate instance method scans
 * the same XML with a pull parser to tell whether any non-Google OMX codec is listed.
 */
package com.eltator.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import com.telmetor.baseframework.function.FpUtils;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.config.VideoDecodeSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.MediaCodecInfoMatcher;
import unnamed.VideoDecodeSizeMatcher;

public class CodeDetectUtil {
    /**
     * Name prefixes that mark software decoders; the static block fills them once, and both
     * decoder listings consult them.
     */
    private static List<String> softWareDecoderList = new ArrayList<>();
    private static String avc = "video/avc";

    static {
        softWareDecoderList.add("OMX.ffmpeg.");
        softWareDecoderList.add("OMX.google.");
    }

    /**
     * Case-sensitive startsWith check on the size's decoder name.
     */
    public static boolean hasSizeNamePrefix(VideoDecodeSize size, String prefix) {
        return size.getName().startsWith(prefix);
    }

    public static boolean hasCodecNamePrefix(MediaCodecInfo c, String prefix) {
        return c.getName().startsWith(prefix);
    }


    /**
     * Parses media_codecs.xml, preferring the /system copy and using /vendor only when the /system
     * one is absent. It returns an empty list, never null, on every failure. A missing, unreadable
     * or unparseable file reports the no-file event; a missing Decoders section or an empty final
     * list reports the no-decoders event.
     */
    public static List<VideoDecodeSize> getAvcDecodeSize(Context context) {
        List<VideoDecodeSize> decodeSizes = new ArrayList<>();
        File mediaCodeFile = new File("/system/etc/media_codecs.xml");
        if (!mediaCodeFile.exists())
            mediaCodeFile = new File("/vendor/etc/media_codecs.xml");
        if (!mediaCodeFile.exists()) {
            report(context, true);
            return decodeSizes;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mediaCodeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            report(context, true);
            return decodeSizes;
        }
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = domFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        if (builder == null) {
            // The stream must be closed on this early exit because the parse step, whose finally
            // block would otherwise close it, is never reached.
            closeQuietly(inputStream);
            report(context, true);
            return decodeSizes;
        }
        Document document = null;
        try {
            document = builder.parse(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        if (document == null) {
            report(context, true);
            return decodeSizes;
        }
        // Only the first Decoders element is used; any others are ignored.
        NodeList decoderListNodeList = document.getDocumentElement().getElementsByTagName("Decoders");
        if (decoderListNodeList.getLength() == 0) {
            report(context, false);
            return decodeSizes;
        }
        Node decoderListNode = decoderListNodeList.item(0);
        NodeList decoderNodeList = decoderListNode.getChildNodes();
        for (int i = 0; i < decoderNodeList.getLength(); i++) {
            Node decoder = decoderNodeList.item(i);
            if (decoder.getNodeType() == Node.ELEMENT_NODE) {
                Element decoderElement = (Element) decoder;
                String decoderName = decoderElement.getAttribute("name");
                String type = decoderElement.getAttribute("type");
                if (!avc.equals(type)) {
                    continue;
                }
                // getElementsByTagName searches all descendants, so a Limit nested at any depth
                // under the decoder counts.
                NodeList mediaTypeNodeList = decoderElement.getElementsByTagName("Limit");
                if (mediaTypeNodeList.getLength() == 0) {
                    continue;
                }
                for (int j = 0; j < mediaTypeNodeList.getLength(); j++) {
                    Node limit = mediaTypeNodeList.item(j);
                    if (limit.getNodeType() == Node.ELEMENT_NODE) {
                        Element limitElement = (Element) limit;
                        String limitType = limitElement.getAttribute("name");
                        if ("size".equals(limitType)) {
                            String min = limitElement.getAttribute("min");
                            String max = limitElement.getAttribute("max");
                            VideoDecodeSize videoDecodeSize = VideoDecodeSize.generate(decoderName, type, min, max);
                            decodeSizes.add(videoDecodeSize);
                            // Only the first size limit of each decoder is recorded, and min and
                            // max are passed on as the raw attribute strings.
                            break;
                        }
                    }
                }
            }
        }
        // Walking backwards keeps the remaining indices valid while entries are removed.
        for (int i = decodeSizes.size() - 1; i >= 0; i--) {
            VideoDecodeSize size = decodeSizes.get(i);
            if (FpUtils.has(softWareDecoderList, new VideoDecodeSizeMatcher(size))) {
                decodeSizes.remove(i);
            }
        }
        if (decodeSizes.size() == 0) {
            report(context, false);
        }
        return decodeSizes;
    }

    /**
     * On Lollipop and later, adds one entry for each codec that is not an encoder, not a software
     * decoder, and reports video capabilities for AVC. Min and max are written as width x height:
     * for example, widths 96..4096 and heights 96..2304 give "96x96" and "4096x2304". This path
     * never reports statistics.
     */
    private static List<VideoDecodeSize> getAvcDecodeSizeByApi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<VideoDecodeSize> decodeSizes = new ArrayList<>();
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            List<MediaCodecInfo> codecInfos = new ArrayList<>(Arrays.asList(mediaCodecList.getCodecInfos()));
            for (MediaCodecInfo codecInfo : codecInfos) {
                if (codecInfo.isEncoder()) {
                    continue;
                }
                if (FpUtils.has(softWareDecoderList, new MediaCodecInfoMatcher(codecInfo))) {
                    continue;
                }

                MediaCodecInfo.CodecCapabilities capabilities = null;
                try {
                    // getCapabilitiesForType throws IllegalArgumentException for codecs that do
                    // not handle the type, which is how non-AVC decoders are dropped here.
                    capabilities = codecInfo.getCapabilitiesForType(avc);
                } catch (Exception ignore) {
                }
                if (capabilities != null) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (videoCapabilities == null) {
                        continue;
                    }
                    Range<Integer> widths = videoCapabilities.getSupportedWidths();
                    Range<Integer> heights = videoCapabilities.getSupportedHeights();
                    decodeSizes.add(VideoDecodeSize.generate(codecInfo.getName(), avc, widths.getLower() + "x" + heights.getLower(), widths.getUpper()
                            + "x" + heights.getUpper()));
                }
            }
            return decodeSizes;
        } else {
            return getAvcDecodeSize(context);
        }
    }

    /**
     * Sorting relies on VideoDecodeSize being Comparable and is skipped for an empty list.
     */
    public static List<VideoDecodeSize> getAvcDecoderSizeByApiAndReport(Context context) {
        List<VideoDecodeSize> decodeSizes = getAvcDecodeSizeByApi(context);
        if (decodeSizes != null && decodeSizes.size() != 0) {
            Collections.sort(decodeSizes);
        }
        return decodeSizes;
    }

    /**
     * noFile true means the XML could not be found, opened or parsed; false means it parsed but
     * yielded no usable AVC decoders.
     */
    private static void report(Context context, boolean noFile) {
        if (noFile) {
            StatisticWrapper.report(context, "CUSTOM_MEDIA_FILE_NOT_FOUND");
        } else {
            StatisticWrapper.report(context, "CUSTOM_MEDIA_NO_DECODERS");
        }
    }

    private static void closeQuietly(FileInputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true once any MediaCodec tag has a name that starts with OMX. but not OMX.google.;
     * even after a match, the scan runs to the end of the document. If no file can be opened, or
     * parsing fails before a match, the result is false.
     */
    public boolean isSupportMediaCodecHardDecoder() {

        boolean isHardDecoder = false;
        File mediaCodeFile = new File("/system/etc/media_codecs.xml");
        if (!mediaCodeFile.exists()) {
            mediaCodeFile = new File("/vendor/etc/media_codecs.xml");
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mediaCodeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(inputStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName returns null for events that are not tags, so the comparison below
                    // is written with the literal first.
                    String nodeName = xmlPullParser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            if ("MediaCodec".equals(nodeName)) {
                                String codecName = xmlPullParser.getAttributeValue(null, "name");
                                boolean isOMX = codecName.startsWith("OMX.");
                                boolean isOMXGoogle = codecName.startsWith("OMX.google.");
                                if (isOMX && !isOMXGoogle) {
                                    isHardDecoder = true;
                                }
                            }
                            break;
                        }
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }

        return isHardDecoder;
    }
}
