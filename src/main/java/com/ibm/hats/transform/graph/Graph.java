/*
 * Abstract base for graph renderers: it keeps the graph data and rendering properties and creates
 * an RGB image sized from the height and width properties. It can fill that image with a scaled
 * background picture and save it as a JPEG temp file. Every constructor normalizes the data
 * arrays, creates the image, trims labels and loads default settings, in that order. Subclasses
 * implement drawImage to draw onto the same image. paintJPG draws the background first and then
 * calls drawImage, so the graph is painted over the background before encoding.
 */
package com.ibm.hats.transform.graph;

import com.ibm.hats.transform.renderers.ImageRenderer;
import com.ibm.hats.transform.widgets.GraphWidget;
import com.ibm.hsr.screen.CommonScreenFunctions;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public abstract class Graph implements ImageRenderer {

    public static final String HEIGHT = "height";

    public static final String WIDTH = "width";
    public static final String PROPERTY_WIDTH = WIDTH;
    public static final String PROPERTY_HEIGHT = HEIGHT;

    protected Properties settings;

    /**
     * loadDefaultSettings fills this with Integer height and width entries; subclasses read other
     * entries from it, such as scaleFont.
     */
    protected Hashtable graphSettings = new Hashtable();

    private boolean settingsTouched = true;

    private BufferedImage image;
    private Graphics2D imageGraphics;

    protected GraphData data;

    /**
     * imagePath is the directory that paintJPG writes into. bgImageFile may be null, in which case
     * no background is drawn.
     */
    private File imagePath, bgImageFile;

    /**
     * Leaves imagePath and bgImageFile null, so paintJPG fails and returns null unless
     * setImagePath is called first.
     */
    protected Graph(GraphData data, Properties settings) {
        this.settings = settings;
        this.data = data;
        fixData();
        setupGraphics();
        trimLabels();
        loadDefaultSettings();
    }
    
    protected Graph(GraphData data, Properties settings, File imagePath) {
    	this(data, settings, imagePath, null);
    }

    /**
     * The widget is passed where GraphData is expected, so GraphWidget is usable as GraphData.
     * Both file paths also come from the widget.
     */
    protected Graph(GraphWidget widget, Properties settings) {
    	this(widget, settings, widget.getGraphImagePath(), widget.getBGImageFile());    	
    }
   
    protected Graph(GraphData data, Properties settings, File imagePath, File bgImageFile) {

        this.settings = settings;
        this.imagePath = imagePath;
        this.bgImageFile = bgImageFile;
        this.data = data;

        // fixData must run before trimLabels, which dereferences the label arrays that fixData
        // replaces when they are null.
        fixData();

        setupGraphics();

        trimLabels();

        loadDefaultSettings();

    }

    public abstract BufferedImage drawImage();

    public BufferedImage drawDefaultBGImage() {
    	drawBGImage(settings, bgImageFile, image);
    	return image;
    }
    
    /**
     * Returns without drawing when the file is null or missing, or when loading throws.
     * MediaTracker.waitForID blocks until the load finishes or fails; the Canvas serves only as
     * the tracker and image observer. The picture is scaled to the full target size, so it covers
     * whatever was already drawn.
     */
    public static void drawBGImage(Properties settings, File bgImageFile, BufferedImage image) {

    	
    	Component c = new Canvas();
    	
        MediaTracker tracker = new MediaTracker(c);
        
        Image tempImage = null;

        try {
            if (bgImageFile == null || (!bgImageFile.exists()))
                return;

            URL bgImageURL = bgImageFile.toURL();

            tempImage = Toolkit.getDefaultToolkit().getImage(bgImageURL);

            //make sure the image is loaded before we proceed
            tracker.addImage(tempImage, 0);

            //This will block until the image is loaded or it fails
            tracker.waitForID(0);

        }
        catch (Exception e) {
        	System.out.println(e.getMessage());
            return;
        }

        if (tempImage == null)
            return;

        image.createGraphics().drawImage(
            tempImage,
            0,
            0,
            image.getWidth(),
            image.getHeight(),
            c);
    }

    /**
     * Replaces null arrays with empty ones, then fits the arrays to the data. The point count
     * comes from the first data set only, and every data set must be a double[]. Colors are always
     * made one per set, padded with #000000, so 3 sets with one color get two black ones added.
     * Label arrays are resized only when non-empty; an empty label array is kept as it is.
     */
    private void fixData() {
        if (data.getDataSets() == null)
            data.setDataSets(new ArrayList());
        if (data.getDataSetColors() == null)
            data.setDataSetColors(new String[0]);
        if (data.getDataSetLabels() == null)
            data.setDataSetLabels(new String[0]);
        if (data.getDataPointLabels() == null)
            data.setDataPointLabels(new String[0]);

        int numDataSets = data.getDataSets().size();
        int numDataPoints = 0;
        if (numDataSets > 0) {
            numDataPoints = ((double[]) data.getDataSets().get(0)).length;
        }

        //make sure there is exactly one color per data set
        if (data.getDataSetColors().length != numDataSets) {
            data.setDataSetColors(
                makeLength(
                    data.getDataSetColors(),
                    numDataSets,
                    "#000000"));
        }

        //if non empty, but wrong, make it right
        if (data.getDataSetLabels().length != numDataSets
            && data.getDataSetLabels().length != 0) {
            data.setDataSetLabels(
                makeLength(
                    data.getDataSetLabels(),
                    numDataSets,
                    ""));
        }
        if (data.getDataPointLabels().length != numDataPoints
            && data.getDataPointLabels().length != 0) {
            data.setDataPointLabels(
                makeLength(
                    data.getDataPointLabels(),
                    numDataPoints,
                    ""));
        }

    }

    /**
     * Copies into a new array, truncating or padding with defaultEntry: [a, b, c] at length 2
     * gives [a, b], and [a] at length 3 gives [a, default, default].
     */
    private String[] makeLength(String[] oldArr, int length, String defaultEntry) {
        String[] newArr = new String[length];
        int oldLength = oldArr.length;
        for (int i = 0; i < length; i++) {
            if (i < oldLength)
                newArr[i] = oldArr[i];
            else
                newArr[i] = defaultEntry;
        }
        return newArr;
    }

    /**
     * Falls back to 400 by 400 when the properties lack height or width, whereas
     * loadDefaultSettings falls back to 500. getWidth and getHeight report this image's size.
     */
    private void setupGraphics() {
        int height =
            CommonScreenFunctions.getSettingProperty_int(settings, HEIGHT, 400);

        int width =
            CommonScreenFunctions.getSettingProperty_int(settings, WIDTH, 400);

        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        imageGraphics = image.createGraphics();
    }

    public void loadDefaultSettings() {

        graphSettings.put(
            HEIGHT,
            new Integer(
                CommonScreenFunctions.getSettingProperty_int(
                    settings,
                    HEIGHT,
                    500)));
        graphSettings.put(
            WIDTH,
            new Integer(
                CommonScreenFunctions.getSettingProperty_int(settings,
                    WIDTH,
                    500)));
    }

    /**
     * Trims in place and writes the same arrays back; a null label element throws here.
     */
    private void trimLabels() {

        String[] legendLabels = data.getDataSetLabels();
        String[] pointLabels = data.getDataPointLabels();

        int numLegendLabels = legendLabels.length;
        int numPointLabels = pointLabels.length;

        int i;

        for (i = 0; i < numLegendLabels; i++) {
            legendLabels[i] = legendLabels[i].trim();
        }

        for (i = 0; i < numPointLabels; i++) {
            pointLabels[i] = pointLabels[i].trim();
        }

        data.setDataSetLabels(legendLabels);
        data.setDataPointLabels(pointLabels);
    }

    /**
     * Creates imagePath if needed and writes a uniquely named temp file with the given prefix,
     * which is removed when the JVM exits. File.createTempFile rejects prefixes shorter than three
     * characters. The image is encoded at full quality. On any exception the message is printed,
     * the stream is closed if it was opened, and null is returned.
     */
    public File paintJPG(String prefix) {
        drawDefaultBGImage();
        drawImage();
        FileOutputStream imageOut = null;
        File imageFile = null;
        try {
            imagePath.mkdirs();
            imageFile = File.createTempFile(prefix, ".jpg", imagePath);
            imageFile.deleteOnExit();
            imageOut = new FileOutputStream(imageFile);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(imageOut);
            JPEGEncodeParam param =
                encoder.getDefaultJPEGEncodeParam(this.image);
            param.setQuality((float) 1.0, false);
            encoder.setJPEGEncodeParam(param);
            encoder.encode(this.image);
            imageOut.close();
            return imageFile;
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            if (imageOut != null) {
                try {
                    imageOut.close();
                }
                catch (Exception closeEx) {
                }
            }
            
        }
        return null;
    }

    /**
     * No GIF is written; this always returns false.
     */
    public boolean paintGIF(File fileName) {
        return false;

    }

    public Properties getSettings() {
        return settings;
    }

    /**
     * Looks up a single property, with null as the default.
     */
    public String getSetting(String settingName) {
        return CommonScreenFunctions.getSettingProperty_String(
            settings,
            settingName,
            null,
            false);
    }

    /**
    Get the width of the rendered image
    */
    public int getWidth() {
        return image.getWidth();
    }

    /**
    Get the height of the rendered image
    */
    public int getHeight() {
        return image.getHeight();
    }

    /**
    Get the bufferedImage that this image will be drawn on, probably shouldn't
    call this unless you know what you're doing
    */
    public BufferedImage getImage() {
        return image;
    }

    /**
    Get the graphics context used, for this image, probably shouldn't
    call this unless you know what you're doing
    */
    public Graphics2D getGraphics() {
        return imageGraphics;
    }

    /** Returns the imagePath */
    public File getImagePath() {
        return imagePath;
    }

    /** Returns the bgImageFile */
    public File getBGImageFile() {
        return bgImageFile;
    }

    /** Sets the imagePath */
    public void setImagePath(File imagePath) {
        this.imagePath = imagePath;
    }

    /** Sets the bgImageFile */
    public void setBGImageFile(File bgImageFile) {
        this.bgImageFile = bgImageFile;
    }

}
