// Stand-in for the banner slider library's ImageSlideViewHolder (no registry serves it); only
// the members the app calls. The image goes through the service given to Slider.init.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {
    public ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url) {
        ImageLoadingService service = Slider.getImageLoadingService();
        if (service == null)
            throw new IllegalStateException("Slider.init was not called");
        service.loadImage(url, imageView);
    }
}
