/*
 * Keeps the asset file names of the app's images as static strings, grouped by screen or button
 * with normal and selected pairs side by side. Names that vary by locale start with
 * BabyPaintAty.localeDirPrefix, and their initializers read that prefix once, when the class is
 * first loaded. refreshPaths recomputes each of them from the current prefix, so it has to run
 * after the prefix changes and before the names are used again; plain names never change.
 */
package com.telsarel.babypaint.common;

import com.telsarel.babypaint.BabyPaintAty;

public class TextureKey
{
    
    // 说明页面
    public static String splashImage = "splash.png";
    /*----首页----*/
    public static String mainBgImage = "mainbg.png";
    /**
     * No separator is added, so the prefix must carry its own: a prefix of en/ would give
     * en/mainbg_front.png.
     */
    public static String mainBgFrontImage = BabyPaintAty.localeDirPrefix + "mainbg_front.png";
    /**
     * Names without the prefix are shared by every locale and left alone by refreshPaths.
     */
    public static String mainBgLaceImage = "mainbg_lace.png";
    
    public static String soundOnImage = "soundOn.png";
    public static String soundOffImage = "soundOff.png";
    
    /*更多*/
    public static String moreSelImage = BabyPaintAty.localeDirPrefix + "more_sel.png";
    /**
     * A newly added prefixed name needs a matching line in refreshPaths, or it keeps the old
     * locale's path after a switch.
     */
    public static String moreImage = BabyPaintAty.localeDirPrefix + "more.png";
    
    /*关于我们*/
    public static String aboutUsImage = BabyPaintAty.localeDirPrefix + "aboutus.png";
    public static String aboutUsSelImage = BabyPaintAty.localeDirPrefix + "aboutus_sel.png";
    
    /*返回键*/
    public static String backImage = "back.png";
    public static String backSelImage = "back_sel.png";
    
    /*logo*/
    public static String logoImage = "logo.png";
    
    /*反馈按钮*/
    public static String feedbackNormalImage = BabyPaintAty.localeDirPrefix + "feedback_normal.png";
    public static String feedbackPressedImage = BabyPaintAty.localeDirPrefix + "feedback_pressed.png";
    
    /*发送按钮*/
    public static String writeToUsImage = "write_to_us.png";
    
    /*feedback背景*/
    public static String feedbackBgImage = "feedback_bg.png";
    
    /*更多页面*/
    public static String update0Image = BabyPaintAty.localeDirPrefix + "update0.png";//检查更新按钮
    /**
     * update0 has no selected image, unlike update1.
     */
    public static String update1Image = BabyPaintAty.localeDirPrefix + "update1.png";
    public static String update1SelImage = BabyPaintAty.localeDirPrefix + "update1_sel.png";
    
    /*关于我们*/
    public static String aboutUsFrontImage = BabyPaintAty.localeDirPrefix + "aboutus_front.png";//关于我们字样
    public static String moreTitleImage = BabyPaintAty.localeDirPrefix + "more_title.png";
    public static String refreshGroupTitleImage = BabyPaintAty.localeDirPrefix + "refresh_group_title.png";
    
    public static String pic0Image = "pic0.png";
    
    public static String paintPensImage = "paintPens.png";//画笔
    public static String boardFrameImage = "boardFrame.png";
    
    public static String menuLineImage = "menuLine.png";
    
    /*保存*/
    public static String saveImage = BabyPaintAty.localeDirPrefix + "save.png";//保存
    public static String saveSelImage = BabyPaintAty.localeDirPrefix + "save_sel.png";
    
    /*清屏*/
    public static String cleanImage = BabyPaintAty.localeDirPrefix + "clean.png";
    public static String cleanSelImage = BabyPaintAty.localeDirPrefix + "clean_sel.png";
    
    /*撤销*/
    public static String lastStepImage = BabyPaintAty.localeDirPrefix + "lastStep.png";
    public static String lastStepSelImage = BabyPaintAty.localeDirPrefix + "lastStep_sel.png";
    
    /**
     * A localized back pair, separate from the shared backImage and backSelImage.
     */
    public static String backPbImage = BabyPaintAty.localeDirPrefix + "back_pb.png";
    public static String backPbSelImage = BabyPaintAty.localeDirPrefix + "back_pb_sel.png";
    
    public static String birdImage = "bird.png";
    public static String birdSelImage = "bird_sel.png";
    
    public static String starsGrayscaleImage = "stars_grayscale.png";
    
    public static String badge24Image = "24.png";
    
    public static String sinaImage = "sina.png";
    public static String sinaSelImage = "sina_sel.png";
    
    public static String qqImage = "qq.png";
    public static String qqSelImage = "qq_sel.png";
    
    public static String sunImage = "sun.png";
    public static String cloudImage = "cloud.png";
    public static String cloudTwoImage = "cloud_two.png";
    
    /**
     * Call after BabyPaintAty.localeDirPrefix changes; it only reassigns strings and loads
     * nothing.
     */
    public static void refreshPaths()
    {
        // Each assignment repeats its field's initializer, so afterwards all 21 prefixed names
        // match what loading the class under the current prefix would give.
        mainBgFrontImage = BabyPaintAty.localeDirPrefix + "mainbg_front.png";
        moreSelImage = BabyPaintAty.localeDirPrefix + "more_sel.png";
        moreImage = BabyPaintAty.localeDirPrefix + "more.png";
        aboutUsImage = BabyPaintAty.localeDirPrefix + "aboutus.png";
        aboutUsSelImage = BabyPaintAty.localeDirPrefix + "aboutus_sel.png";
        feedbackNormalImage = BabyPaintAty.localeDirPrefix + "feedback_normal.png";
        feedbackPressedImage = BabyPaintAty.localeDirPrefix + "feedback_pressed.png";
        update0Image = BabyPaintAty.localeDirPrefix + "update0.png";
        update1Image = BabyPaintAty.localeDirPrefix + "update1.png";
        update1SelImage = BabyPaintAty.localeDirPrefix + "update1_sel.png";
        aboutUsFrontImage = BabyPaintAty.localeDirPrefix + "aboutus_front.png";
        moreTitleImage = BabyPaintAty.localeDirPrefix + "more_title.png";
        refreshGroupTitleImage = BabyPaintAty.localeDirPrefix + "refresh_group_title.png";
        saveImage = BabyPaintAty.localeDirPrefix + "save.png";
        saveSelImage = BabyPaintAty.localeDirPrefix + "save_sel.png";
        cleanImage = BabyPaintAty.localeDirPrefix + "clean.png";
        cleanSelImage = BabyPaintAty.localeDirPrefix + "clean_sel.png";
        lastStepImage = BabyPaintAty.localeDirPrefix + "lastStep.png";
        lastStepSelImage = BabyPaintAty.localeDirPrefix + "lastStep_sel.png";
        backPbImage = BabyPaintAty.localeDirPrefix + "back_pb.png";
        backPbSelImage = BabyPaintAty.localeDirPrefix + "back_pb_sel.png";
    }
}
