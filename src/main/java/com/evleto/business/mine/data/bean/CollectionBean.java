package com.evleto.business.mine.data.bean;

import com.evleto.component.core.base.bean.VideoCover;
import com.evleto.component.core.net.bean.ImageBean;
import com.evleto.component.core.net.bean.VideoBean;

import java.util.List;

/**
 * Response of collected items, nested as slidesInfo.rows; each row names its type and resource id
 * and carries a data payload with text and a video cover, video or image.
 */
public class CollectionBean {

    /**
     * Like every object field here, this stays null if never filled, so callers check it before
     * reading rows.
     */
    public SlidesInfoBean slidesInfo;

    public static class SlidesInfoBean {

        public List<RowsBean> rows;

        public static class RowsBean {

            public String id;
            public String type;
            public String resourceId;
            public DataBean data;
            public String tag;
            public String cover;
            public String duration;
            public int viewCount;
            public String viewCountStr;
            public String viewCountFormatByWan;
            public String name;

            public static class DataBean {

                public String text;
                public String chinese;

                public VideoCover videoCover;

                public VideoBean video;

                public ImageBean image;

                public boolean isJSON;

            }
        }
    }
}
