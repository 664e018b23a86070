package com.calnoren.saas.pojo;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 业务员一天的轨迹：按时间排列的轨迹点，以及两点间隔超过多久（与 loc_time 同单位）算作中断
 */
public class RouteTrackPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private int suspendTime;
    private List<TrackPoint> points;

    public int getSuspendTime() {
        return suspendTime;
    }

    public void setSuspendTime(int suspendTime) {
        this.suspendTime = suspendTime;
    }

    public List<TrackPoint> getPoints() {
        return points;
    }

    public void setPoints(List<TrackPoint> points) {
        this.points = points;
    }

    /**
     * 一个轨迹点；ext 是上报时附带的扩展信息（见 PointExtInfo）
     */
    public static class TrackPoint implements Serializable {

        private static final long serialVersionUID = 1L;

        private Double latitude;
        private Double longitude;
        private long loc_time;
        private Integer hasException;
        private String ext;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public long getLoc_time() {
            return loc_time;
        }

        public void setLoc_time(long loc_time) {
            this.loc_time = loc_time;
        }

        public Integer getHasException() {
            return hasException;
        }

        public void setHasException(Integer hasException) {
            this.hasException = hasException;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        /**
         * 签到时上报的点（扩展信息里 state 为“签到”）
         */
        public boolean isSignPint() {
            if (ext == null || ext.isEmpty()) {
                return false;
            }
            try {
                return "签到".equals(new JSONObject(ext).optString("state"));
            } catch (Exception e) {
                return false;
            }
        }
    }
}
