/*
 * Turns a screen's class name into a Chinese display name by comparing it against a fixed chain of
 * string literals, grouped into five commented sections. The one static method lets at most one
 * branch overwrite the label. It then passes the result through StringUtil.isEmpty, so callers get
 * either a display name, the untouched input, or "".
 */
package com.milalio.driver.util;

/**
 * Holds no state, so the static method can be called from anywhere without an instance and gives
 * the same answer for the same input.
 */
public class UmengStringUtil {
    /**
     * 处理传入的label名字 匹配
     *
     * @param label
     * @return 对应的中文界面名, 为空时返回""
     */
    public static String getCNName(String label) {
        /*************************** 一. 主项 ***********************************/
        if ("MoreActivity".equals(label)) {
            // Each test calls equals on the literal rather than on label, so a null label fails
            // every comparison without throwing and falls through to the final return. Matching is
            // whole-string and case-sensitive: "loginactivity" matches nothing, while
            // "LoginActivity" matches.
            label = "设置界面";

        } else if ("MineFragment".equals(label)) {
            label = "\"我的\"主界面";

        } else if ("GuideFragment".equals(label)) {
            label = "引导Fragment界面";

        } else if ("ToStoreFragment".equals(label)) {
            label = "\"到店\"主界面";

        } else if ("ToDoorFragment".equals(label)) {
            label = "\"上门\"主界面";

        } else if ("FoundFragment".equals(label)) {
            label = "\"发现\"主界面";

        } else if ("SplashActivity".equals(label)) {
            label = "程序启动loading界面";

        } else if ("MainActivity".equals(label)) {
            label = "主框架界面";

        } else if ("GuideActivity".equals(label)) {
            label = "引导Activity界面";

        }
        /*************************** 二. 注册登录相关界面 ***********************************/
        else if ("BindPhoneNumActivity".equals(label)) {
            // The keys are used exactly as written, including their spelling. A caller whose class
            // name differs by a single letter from a key here gets its own name back instead of a
            // Chinese one.
            label = "绑定手机号码/安全验证界面";

        } else if ("ConfirmRechargeActivity".equals(label)) {
            label = "购卡支付界面";

        } else if ("FillAssessmentActivity".equals(label)) {
            label = "填写评价界面";

        } else if ("LoginActivity".equals(label)) {
            label = "账户密码登录界面";

        } else if ("LoginQuickActivity".equals(label)) {
            label = "快速登录界面";

        } else if ("MineCollectActivity".equals(label)) {
            label = "我的收藏界面";

        } else if ("MineCommentActivity".equals(label)) {
            label = "我的跟帖列表界面";

        } else if ("MineCunponActivtiy".equals(label)) {
            label = "我的优惠券列表界面";

        } else if ("MineOrderActivity".equals(label)) {
            label = "我的订单列表界面";

        } else if ("MineOrderDetailActivity".equals(label)) {
            label = "我的订单详情界面";

        } else if ("MineRemianMoneyActivity".equals(label)) {
            label = "我的账户余额界面";

        } else if ("ModifyMinePassword".equals(label)) {
            label = "修改密码界面";

        } else if ("ModifyNicknameActivity".equals(label)) {
            label = "修改昵称界面";

        } else if ("ModifySignatureActivity".equals(label)) {
            label = "修改个性签名界面";

        } else if ("PersonInfoActivity".equals(label)) {
            label = "个人信息界面";

        } else if ("RechargeActivity".equals(label)) {
            label = "实物卡列表界面";

        } else if ("RegisterActivity".equals(label)) {
            label = "注册界面/找回密码界面";

        } else if ("SelectUseCunponActivtiy".equals(label)) {
            label = "选择可用优惠券界面";

        }

        /*************************** 三. 地图选择界面 ***********************************/
        else if ("BNavigatorActivity".equals(label)) {
            // For example, "BNavigatorActivity" stops at the next line and leaves as "百度导航界面", and
            // no later branch is tested once one has matched.
            label = "百度导航界面";

        } else if ("AssessmentActivity".equals(label)) {
            label = "店铺/推拿师评价列表界面";

        } else if ("CityListActivity".equals(label)) {
            label = "城市选择列表界面";

        } else if ("FillOrderActivity".equals(label)) {
            label = "到店-填写订单界面";

        } else if ("SearchActivity".equals(label)) {
            label = "搜索界面";

        } else if ("SearchResultActivity".equals(label)) {
            label = "搜索结果界面";

        } else if ("ShowHtmlActivity".equals(label)) {
            label = "首页广告显示Html界面";

        } else if ("StoreDetailActivity".equals(label)) {
            label = "店铺详情界面";

        } else if ("StoreMapActivity".equals(label)) {
            label = "店铺地图导航开始界面";

        } else if ("StoreDetailPathActivity".equals(label)) {
            label = "店铺详细路径展示界面";

        } else if ("StoreDetailMapNewActivity".equals(label)) {
            // Because equals compares the whole string, "StoreDetailMapNewActivity" and
            // "StoreDetailMapActivity" cannot catch each other's input. Swapping these two
            // branches would not change any result.
            label = "店铺详情地图导航界面(新)";

        } else if ("StoreDetailMapActivity".equals(label)) {
            label = "店铺详情地图界面";

        } else if ("StoreMapModeActivity".equals(label)) {
            label = "地图模式界面";

        } else if ("TimeTableActivity".equals(label)) {
            label = "时间表界面";

        } else if ("ToStoreConfirmOrderActivity".equals(label)) {
            label = "到店提交订单界面";

        } else if ("ToStorePayOrderActivity".equals(label)) {
            label = "到店去付款界面";

        } else if ("YeePayActivity".equals(label)) {
            label = "易宝支付界面";

        }
        /*************************** 四. 评论区 ***********************************/
        else if ("ArticleDetailActivity".equals(label)) {
            label = "文章详情界面";

        } else if ("CommentActivity".equals(label)) {
            label = "文章跟帖列表界面";

        }

        /*************************** 五. 上门 ***********************************/
        else if ("AddOrModifyAddressActivity".equals(label)) {
            // The if-else chain stops at the first match, so a key repeated in a later section
            // would never be reached. New names need to be checked against every section, not just
            // this one.
            label = "添加/修改地址界面";

        } else if ("BodyRunnerDetailActivity".equals(label)) {
            label = "推拿师详情界面";

        } else if ("BodyrunnerPopWindow".equals(label)) {
            label = "推拿师详情-立即预约弹出界面";

        } else if ("FillOrderAddressActivity".equals(label)) {
            label = "上门-填写订单地址界面";

        } else if ("FillOrderTimeActivity".equals(label)) {
            label = "上门-选择推拿师界面";

        } else if ("InputAddressActivity".equals(label)) {
            label = "输入地址界面";

        } else if ("PopTimeTableActivity".equals(label)) {
            label = "推拿师详情-弹出时间表界面";

        } else if ("ServiceDetailActivity".equals(label)) {
            label = "服务项目详情界面";

        } else if ("SettingAddressActivity".equals(label)) {
            label = "设置地址列表界面";

        } else if ("ToDoorConfirmOrderActivity".equals(label)) {
            label = "上门提交订单界面";

        } else if ("ToDoorPayOrderActivity".equals(label)) {
            label = "上门-去付款界面";

        }

        // A label that matched no branch comes back unchanged, so "UnknownActivity" returns
        // "UnknownActivity". Every mapped value is a non-empty literal, so "" comes back only when
        // the input itself is judged empty by StringUtil.isEmpty.
        return StringUtil.isEmpty(label) ? "" : label;
    }
}
