/*
 * Holds the app's shared constants: preference and cache names, asset paths for agreement pages,
 * activity request codes, order and ring state codes, storage paths, file suffixes, and size and
 * timer limits. The nested classes only group related values, and none of them holds state. The
 * Path values are built on the external storage root once, when Path is first loaded, so
 * DEFAULT_DATE_EXCEPTION is that root plus "/BoxRing/EXCEPTION".
 */
package com.ixvitro.utils;

import android.os.Environment;

/**
 * All members are static, so the values are read as Constant.X or Constant.Inner.X and no instance
 * is ever needed.
 */
public class Constant {
    //配置文件名称
    public static final String INFORMATION = "information";

    //缓存文件名称
    public static String CACHE_MY_AVATAR = "my_avatar.jpg";
    /**
     * Unlike CACHE_MY_AVATAR above, this name is final and cannot be reassigned at run time.
     */
    public static final String CACHE_DIY_BG = "cache_diy_bg";

    //用户协议
    public static final String YILING_USERDEAL_PATH = "file:///android_asset/userdeal/yiling.html";
    public static final String XUANLINGDIY_USERDEAL_PATH = "file:///android_asset/userdeal/xuanling.html";
    public static final String IXVITRO_USERDEAL_PATH = "file:///android_asset/userdeal/lingshengshezhi.html";

    //跳转到WEB页面的APPACTION
    public static class WebToAppAction {
        public static final String RING_SET = "ring";//铃声设置类型handler
        public static final String DIY = "diy";//铃音DIY类型的handler
    }

    //声音样本量
    public static class WelnoZa {
        /**
         * 22050 samples per second, and CHANNELS = 1 means a single channel.
         */
        public static final int SAMPLE_RATE = 22050;
        public static final int SAMPLE_FMT = 16;
        public static final int CHANNELS = 1;
    }

    //页面跳转
    public static class RequestCode {
        //音频混合标识
        public static final int MIX_CODE = 0x1111;
        //音频混合标识
        public static final int MIX_CODE_LINE = 0x1115;

        //联系人
        public static final int CONTACT_CODE = 0x1112;

        //联系人头像更改
        public static final int CONTACT_ICON_CHANGE = 0x1114;

        //相册
        public static final int PHOTO_ALBUM_CODE = 0x1113;

        //相機
        public static final int CAMERA_CODE = 0x1114;

        //相机编辑
        public static final int CAMERA_CROP_CODE = 0x1115;

        //短信
        public static final int MESSAGE_REQUEST_CODE = 0x1116;

        //分享到QQ
        public static final int CONTACT_SHARE_QQ = 0x1619;

        //分享到新浪
        public static final int CONTACT_SHARE_SINA = 0x80cd;

        //修改彩铃
        public static final int CHANGE_CRBT_CODE = 0x1117;

        //修改来电铃声
        public static final int CHANGE_CALL_RING_CODE = 0x1118;

        //修改短信铃声
        public static final int CHANGE_SMS_RING_CODE = 0x1119;
        //录音
        public static final int RECORD_CODE = 0x1120;
        //DIY编辑
        public static final int LOCAL_DIY_EDIT_CODE = 0x1121;

        //VIP服务
        public static final int VIP_SERVICE_CODE = 0x1122;
        //DIY背景
        public static final int DIY_BG_CODE = 0x1123;
    }

    public static final int CFLAG_LENGTH = 4;

    /**
     * 订购状态
     */
    public static class Statue {
        /**
         * 初始状态 包月
         */
        public static final int OPEN_MONTH = 1;
        /**
         * 开通彩铃
         */
        public static final int OPEN_CRBT = 2;
        /**
         * 开通铃音diy
         */
        public static final int OPEN_DIY = 3;
        /**
         * 绑定号码流程结束
         */
        public static final int BANDING_SUCCESS = 4;
        /**
         * 绑定号码&绑定号码操作失败
         */
        public static final int CAOZUO_FAIL = 5;
        /**
         * 手机号码不正确
         */
        public static final int PHONENUM_ERROR = 6;
    }

    /**
     * 限制项目
     */
    public static class CheckPhoneMode {
        public static final int MODE1 = 1;
        public static final int MODE2 = 2;
        public static final int MODE3 = 3;
        public static final int MODE4 = 4;
    }

    /**
     * 上下行类型
     */
    public static class OrderType {
        /**
         * 预付费
         */
        public static final int PREPAYMENT = 3;
    }

    /**
     * 专区显示
     */
    public static class SpecialmenuType {
        /**
         * 沃中心
         */
        public static final int WO_CENTER = 2;
    }

    /**
     * 活动按钮类型
     */
    public static class OrderAction {
        /**
         * 绑定号码
         */
        public static final int BIND_NUMBER = 1;
        /**
         * 帐务服务
         */
        public static final int ACCOUNT_SERVICE = 2;
        /**
         * 升级帐号
         */
        public static final int UPGRADE_ACCOUNT = 3;
        /**
         * 浏览协议
         */
        public static final int AGREEMENT = 4;
        /**
         * 订购电话
         */
        public static final int CALL = 5;
        /**
         * 订购短信
         */
        public static final int MSG = 6;
        /**
         * 订购彩铃
         */
        public static final int CRBT = 7;
        /**
         * 活动
         */
        public static final int ACTIVITY = 8;
        /**
         * 更多
         */
        public static final int MORE = 9;
    }

    /**
     * 订购按钮操作
     */
    public static class OrderOperate {
        /**
         * 绑定号码
         */
        public static final int BIND_NUMBER = 1;
        /**
         * 升级帐号
         */
        public static final int UPGRADE_ACCOUNT = 3;
        /**
         * 退订帐号
         */
        public static final int UNSUBSCRIBE_ACCOUNT = 5;
        /**
         * 浏览协议
         */
        public static final int AGREEMENT = 4;
        /**
         * 订购彩铃
         */
        public static final int CRBT = 6;
        /**
         * 订购铃音DIY
         */
        public static final int DIY = 7;
        /**
         * 无操作 更多
         */
        public static final int MORE = 8;
    }

    /**
     * 订购状态
     */
    public static class OrderState {
        /**
         * 未付费，没有3G体验
         */
        public static final int NOPAY_AND_PROBATION_EXPIRED = 0;
        /**
         * 未付费，在3G体验期
         */
        public static final int NOPAY_AND_DURING_PROBATION = 1;
        /**
         * 按月付费中，没有3G体验
         */
        public static final int PAY_INTERIM_AND_PROBATION_EXPIRED = 2;
        /**
         * 按月付费中，在3G体验期
         */
        public static final int PAY_INTERIM_AND_DURING_PROBATION = 3;
        /**
         * 付费已过期，没有3G体验
         */
        public static final int PAY_EXPIRED_AND_PROBATION_EXPIRED = 4;
        /**
         * 付费已过期，在3G体验期
         */
        public static final int PAY_EXPIRED_AND_DURING_PROBATION = 5;
        /**
         * 预付费，未过期
         */
        public static final int PRE_PAY = 6;
    }

    /**
     * 退订类型
     */
    public static class UnsubscribeType {
        /**
         * 默认
         */
        public static final int DEFAULT = 0;
        /**
         * 不须校验订购关系退订
         */
        public static final int NO_CHECK = 1;
    }


    /**
     * 特定语音
     */
    public static class Voice {
        /**
         * 女声
         */
        public static final String GIRL = "2";
        /**
         * 男生
         */
        public static final String BOY = "4";
    }


    /**
     * 彩铃订购状态
     */
    public static class Code {
        /**
         * 成功
         */
        public static final int SUCCESS = 1;
        /**
         * 失败
         */
        public static final int FAIL = 0;
        //短信验证码已发送,且在有效期内
        public static final int SMS_IS_SEND = 2002;
    }

    /**
     * 索引类型
     */
    public static class IndexContentType {

        /**
         * 铃音专题
         */
        public static final int THEME = 0x01;
        /**
         * 彩铃TOP
         */
        public static final int TOP = 0x02;
        /**
         * 分类
         */
        public static final int SORT = 0x03;
        /**
         * 精选闹铃
         */
        public static final int SPECIFIC = 0x04;

        /**
         * 个推推送
         */
        public static final Object GE_TUI = 0x05;

    }

    /**
     * 广告类型
     *
     */
    public static class AdType {
        /**
         * 营销轮播
         */
        public static final int MARKETING = 1;
        /**
         * 静态悬浮窗
         */
        public static final int FLOATING_WINDOW = 2;
        /**
         * DIY换背景
         */
        public static final int DIY_BG = 3;
    }

    /**
     * A negative value for "no contact", which keeps it apart from CONTACT_ME (0) and
     * CHANGE_MOBILE (1).
     */
    public static final int CONTACT_NONE = -1;

    public static final int CONTACT_ME = 0;

    public static final int CHANGE_MOBILE = 1;

    public static final int OPENVIP = 0;

    /**
     * 彩铃类型
     */
    public static class OpenCrbtType {
        /**
         * 普通彩铃
         */
        public static final int CRBT = 1;
        /**
         * 全曲DIY
         */
        public static final int DIY = 2;
    }

    /**
     * Event codes grouped by value range: 1 and 30–32 cover check-in and the ordering steps,
     * 200–202 the call ring results, 210–212 SMS ordering, and 220–221 CRBT ordering.
     */
    public static class Point {

        public static final int CHECK_IN = 1;
        public static final int GO_ORDER = 30;
        public static final int CLICK_PAY = 31;
        public static final int PAY_SUCCESS = 32;

        //订购短信成功
        public static final int SMS_SET = 210;
        //订购短信失败
        public static final int SMS_FAIL = 211;
        //订购号码正常
        public static final int SMS_VALID = 212;
        //订购彩铃成功
        public static final int CRBT_SET = 220;
        //订购彩铃失败
        public static final int CRBT_FAIL = 221;
        //来电铃声设置失败
        public static final int CALL_FAIL = 201;
        //铃声来电已设置
        public static final int CALL_SET = 200;
        //铃声来电正常
        public static final int CALL_VALID = 202;
    }

    //验证码
    public static final String VCODE = "vcode";
    //一秒的毫秒数
    public static final int SECOND_MS = 1000;
    //获取号码
    public static final String GET_NUMBER = "get_number";
    //广告对象
    public static final String AD_OBJECT = "ad_object";
    //第一次登陆
    public static final String FIRST = "first";

    /**
     * 1024 is the step between bytes, kilobytes and megabytes, e.g. 5 * M_KB * M_KB = 5,242,880
     * bytes.
     */
    public static final int M_KB = 1024;
    //裁剪时长上限（秒）
    public static final int CLIPPING_LENGTH_S = 40;
    /**
     * sdCard路径
     */
    public static class Path {
        //SD卡根路劲
        public static final String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        //临时固定路劲
        public static final String pathSrc = "/BoxRing";

        //软件默认本地保存路径
        public static final String DEFAULT_DATA_BASEPATH = RootPath + pathSrc;

        // 本地数据文件夹(数据库，配置文件等)Path
        public static final String DEFAULT_DATA_DBPATH = DEFAULT_DATA_BASEPATH + "/DB";

        // 本地数据文件夹(下载音乐文件)Path
        public static final String DEFAULT_DATA_MUSICPATH = DEFAULT_DATA_BASEPATH + "/MUSIC";

        //音频混合DIY根目录
        public static final String DEFAULT_DATA_MIXING = DEFAULT_DATA_BASEPATH + "/SOUND_MIXING";

        //音频混合DIY基线路径
        public static final String DEFAULT_DATA_MIXING_DECODE = DEFAULT_DATA_MIXING + "/DECODE";
        //音频裁剪
        public static final String DEFAULT_DATA_MIXING_DECODE_CLIPPING = DEFAULT_DATA_MIXING + "/DECODE/CLIPPING";
        //音频混合DIY编码路径
        public static final String DEFAULT_DATA_MIXING_ENCORD = DEFAULT_DATA_MIXING + "/ENCORD";
        //音频录音目录
        public static final String DEFAULT_DATA_MIXING_RECORD = DEFAULT_DATA_MIXING + "/RECORD";
        //音频混合DIY临时Wav路径
        public static final String DEFAULT_DATA_MIXING_WAVE = DEFAULT_DATA_MIXING + "/WAVE";

        //文件缓存路劲
        public static final String DEFAULT_DATA_CACHEPATH = DEFAULT_DATA_BASEPATH + "/CACHE";

        //下载apk文件存放路劲
        public static final String DEFAULT_DATE_APK = DEFAULT_DATA_BASEPATH + "/APK";

        //异常路劲
        public static final String DEFAULT_DATE_EXCEPTION = DEFAULT_DATA_BASEPATH + "/EXCEPTION";

        //DIY文件目录
        public static final String DEFAULT_DATA_DIY = DEFAULT_DATA_BASEPATH + "/DIY";
    }

    // 临时音频文件后缀
    public static final String TEMPORARY_SUFFIX = ".tmpmusic";
    // raw音频后缀
    public static final String RAW_SUFFIX = ".raw";
    // wav音频后缀
    public static final String WAVE_SUFFIX = ".wav";
    // mp3音频后缀
    public static final String MP3_SUFFIX = ".mp3";

    /**
     * Milliseconds: 40 * 1000 = 40,000, i.e. 40 s, the same span as CLIPPING_LENGTH_S.
     */
    public static final int DOWN_TIMER_RECORD_START = 40 * 1000;

    /**
     * 60 * 1000 = 60,000 ms, one minute.
     */
    public static final int DOWN_TIMER_START = 60 * 1000;

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes (200 MB). The int product stays well below
     * Integer.MAX_VALUE, so it does not overflow.
     */
    public static final int MAX_CACHE_DISK_SIZE = 200 * 1024 * 1024;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes (100 MB).
     */
    public static final int MAX_CACHE_MEMORY_SIZE = 100 * 1024 * 1024;

    public static final int INTENT_REQUEST_SENDSMS = 0x1114;

    //DIY请求码
    public static final int DIY_REQUEST_CODE = 0x1112;

    //选择铃声
    public static final int SELECT_RING_REQUEST_CODE = 0x1111;
    //选择背景音
    public static final int SELECT_BG_SOUND_REQUEST_CODE = 0x1113;

    /**
     * 默认彩铃标识
     */
    public static final String CRBT_DEFAULT = "0";

    /**
     * IS_SYN is 0, so an int field left at its default value reads as IS_SYN, not NO_SYN.
     */
    public static final int NO_SYN = 0x1;
    public static final int IS_SYN = 0x0;

    /**
     * Invitation text for sharing, kept as one string constant, so any edit changes what
     * recipients see.
     */
    public static final String INVITE_INFO = "我正在用【炫铃DIY】设置手机铃声哦，有了它就可以随时随地免流量畅享海量铃音不限次任意换。还能自己录制DIY彩铃和来电铃哦，推荐你也装一个玩玩，戳这里：http://share.example/pc/";

    public static final String PHONE_NUMBER = "phone_number";

    /**
     * 电话类型
     */
    public class PhoneType {

        /**
         * PhoneType, PhoneGeneration, VersionType and WebSearchType are inner, non-static classes.
         * Their fields are compile-time constants, though, so they are read as
         * Constant.PhoneType.MOB without any instance.
         */
        public static final int MOB = 1;//移动
        public static final int UM = 2;//联通
        public static final int TEL = 3;//电信
        /**
         * -1 stays outside the carrier values 1–3.
         */
        public static final int ERROR = -1;//异常
    }

    /*用户的网络类型*/
    public class PhoneGeneration {
        /**
         * The names start with an underscore because a Java identifier cannot start with a digit.
         */
        public final static String _2G = "2G";
        public final static String _3G = "3G";
        public final static String _4G = "4G";
    }

    /**
     * 版本类型
     */
    public class VersionType {

        /**
         * Version types are strings, not ints, so compare them with equals. The values skip "4".
         */
        public final static String ALL_NATIONWIDE = "1";//全国版本
        public final static String WIRE_RING = "2";
        public final static String MUSTI_TONE_DIY = "3";//多音轨编辑版本
        public final static String MICO_CRBT = "5";
        public final static String GXDX = "6";
        public final static String EXPERIENCE = "7";//体验版
        public final static String BOXRING = "8";
    }

    /**
     * 网页搜索类型
     */
    public class WebSearchType {
        public static final int BAIDU = 0x01;
        public static final int XINLANG = 0x02;
    }

}
