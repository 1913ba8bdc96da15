/*
 * Feeds ModelBanner entries to the banner slider: the slide count is the list size, and each slide
 * binds its banner image and stretches it to fill the view with FIT_XY.
 */
package com.CyteTra;

import android.widget.ImageView;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class AdapterMainSlider extends SliderAdapter {
    private List<ModelBanner> bannrList;
    public AdapterMainSlider(List<ModelBanner> str_bnrimg){
        this.bannrList=str_bnrimg;
    }

    @Override
    public int getItemCount() {
        return bannrList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
       // Separate inner catches let the scale type still be applied when binding fails; the outer
       // catch covers a failed list lookup.
       try{
           ModelBanner modelBanner=bannrList.get(position);
           try {
               imageSlideViewHolder.bindImageSlide(modelBanner.getBanner_image());
           }catch (Exception e){
               System.out.println("error bindImageSlide img=="+e);
           }
           try {
               imageSlideViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
           }catch (Exception e){
               System.out.println("error scale img=="+e);
           }

       }
       catch(Exception e){e.printStackTrace();}}
}
