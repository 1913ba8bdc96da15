// Stand-in for the banner slider library's Slider view (no registry serves it); only the members
// the app calls. A frame holding one ImageView that shows one slide at a time: it moves to the
// next slide every interval and on a tap.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;

    private final ImageSlideViewHolder holder;
    private SliderAdapter adapter;
    private int selected;
    private int interval;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (interval > 0)
                postDelayed(this, interval);
        }
    };

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slides are shown one at a time in a single ImageView and cannot be swiped in this stub,
        // unlike the library's slider, which lets the user swipe between slides.
        ImageView imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder = new ImageSlideViewHolder(imageView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        setSelectedSlide(0);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        removeCallbacks(advance);
        if (interval > 0)
            postDelayed(advance, interval);
    }

    public void setSelectedSlide(int position) {
        if (adapter == null || adapter.getItemCount() == 0)
            return;
        selected = position % adapter.getItemCount();
        adapter.onBindImageSlide(selected, holder);
    }

    private void showNext() {
        setSelectedSlide(selected + 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
