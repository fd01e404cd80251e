/*
 * Reads an XML stream of provinces and their cities into a list of ProvinceBean, each holding a
 * list of CityBean, using the XmlPullParser event loop. A "province" start tag opens a new bean
 * and takes its name attribute. Each "item" start tag inside it adds one city named by the element
 * text. The province's end tag appends the bean to the result. A null stream or any parse or I/O
 * error yields null, while a document without provinces yields an empty list.
 */
package com.milalio.driver.util;

import com.milalio.driver.bean.CityBean;
import com.milalio.driver.bean.ProvinceBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProvinceCityParse {

    /**
     * Example: <province name="A"><item>B</item><item>C</item></province> gives one ProvinceBean
     * named A with two cities, B and C.
     */
    public ArrayList<ProvinceBean> xmlParseObj(InputStream inputStream) {
        if (inputStream == null) return null;
        ArrayList<ProvinceBean> provinceBeanList = null;
        ProvinceBean itemBean = null;
        ArrayList<CityBean> cityItemList = null;
        try {

            // 获取一个pull解析器工厂
            XmlPullParserFactory parserFactory = XmlPullParserFactory
                    .newInstance();
            // 创建一个解析器
            XmlPullParser xmlParse = parserFactory.newPullParser();
            // 设置输入流
            xmlParse.setInput(inputStream, "UTF-8");// inputStream为XML数据流
            // A new parser starts on START_DOCUMENT, so the first pass through the loop creates
            // the result list.
            int eventType = xmlParse.getEventType();
            while (eventType != (XmlPullParser.END_DOCUMENT)) {
                switch (eventType) {
                    // 文档开始
                    case XmlPullParser.START_DOCUMENT:
                        provinceBeanList = new ArrayList<ProvinceBean>();
                        break;
                    // 标签开始
                    case XmlPullParser.START_TAG:
                        if ("province".equals(xmlParse.getName())) {
                            itemBean = new ProvinceBean();
                            // 创建市集合
                            cityItemList = new ArrayList<CityBean>();
                            // The list is attached before any city is read; cities added to
                            // cityItemList later show up in the bean because both refer to the
                            // same list.
                            itemBean.setCitys(cityItemList);

                            // 获取属性name的值
                            int size = xmlParse.getAttributeCount();
                            // Only the attribute called exactly "name" is used; the others are
                            // ignored, and a province without one keeps an unset name.
                            for (int x = 0; x < size; x++) {
                                String attrName = xmlParse.getAttributeName(x);
                                if ("name".equals(attrName)) {
                                    String attrValue = xmlParse
                                            .getAttributeValue(x);
                                    itemBean.setName(attrValue);
                                }
                            }
                        } else if ("item".equals(xmlParse.getName())) {// item
                            CityBean citysBean = new CityBean();
                            // nextText returns the element's text and leaves the parser on the
                            // item's end tag, so the next() call below moves past the whole item.
                            String nextText = xmlParse.nextText();
                            citysBean.setName(nextText);
                            cityItemList.add(citysBean);
                        }
                        break;
                    // 标签结束
                    case XmlPullParser.END_TAG:
                        // Only province end tags matter; the bean joins the result here, so a
                        // province left unclosed at the end of the stream is not returned.
                        if (xmlParse.getName().equals("province")) {
                            provinceBeanList.add(itemBean);
                            itemBean = null;
                        }
                        break;
                }
                eventType = xmlParse.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Any partial result is dropped, so callers see either a complete list or null.
            provinceBeanList = null;
        } catch (IOException e) {
            provinceBeanList = null;
        }
        return provinceBeanList;
    }
}
