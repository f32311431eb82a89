/*
 * Describes each intro screen by its image, title and text resource ids, whether it shows buttons,
 * and the aspect ratio of its image.
 */
package com.lanvitix.vlib;

public enum IntroData {
    /**
     * values() follows declaration order, not the number in the name, so PAGE_2 comes first and
     * PAGE_1 second.
     */
    PAGE_2(R.drawable.esc_intro_page_1, R.string.lanvitix_intro_page1_title, R.string.lanvitix_intro_page1_text, false, 1.77777f),
    PAGE_1(R.drawable.esc_intro_page_4, R.string.lanvitix_info_title, R.string.lanvitix_info_text, false, 3.27f),
    PAGE_3(R.drawable.esc_intro_page_2, R.string.lanvitix_intro_page2_title, R.string.lanvitix_intro_page2_text, false, 1.77777f),
    /**
     * titleId is -1 instead of a resource id, so getTitleId returns a value that cannot be
     * resolved as a string resource for this page.
     */
    PAGE_4(R.drawable.esc_intro_page_3, -1, R.string.lanvitix_intro_page4_text, true, 3.23f),
    ;

    private int imageId;
    private int titleId;
    private int textId;
    private boolean buttons;
    /**
     * For example, 1.77777 is about a 16:9 ratio.
     */
    private float imageRatio;



    IntroData(int imageId, int titleId, int textId, boolean buttons, float imageRatio) {
        this.imageId = imageId;
        this.titleId = titleId;
        this.textId = textId;
        this.buttons = buttons;
        this.imageRatio = imageRatio;
    }

    public final int getImageId() {
        return imageId;
    }

    public final int getTitleId() {
        return titleId;
    }

    public final int getTextId() {
        return textId;
    }

    public final boolean hasButtons() {
        return buttons;
    }

    public final float getImageRatio(){
        return imageRatio;
    }
}
