/*
 * Holds a sticker's placement as plain get and set pairs, and
 * ResizableStickerView.setComponentInfo reads the position, size, rotation and drawable id from it
 * and applies them to the view.
 */
package com.dorvinia.demo.view;

/** Where a sticker goes and what it shows: position, size and turn in px and degrees, and its drawable. */
public class ComponentInfo {
    private float POS_X, POS_Y, ROTATION;
    /**
     * WIDTH and HEIGHT become the view's layout size in px as they are, and RES_ID is a drawable
     * resource id; every field stays zero or null until its setter runs.
     */
    private int WIDTH, HEIGHT, RES_ID;
    /**
     * setComponentInfo does not read TYPE.
     */
    private String TYPE;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
