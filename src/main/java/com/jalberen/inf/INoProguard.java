package com.jalberen.inf;

/**
 * 这个类是保护类
 * 防止proguard混淆类的包名和名字，在proguard中加入保护
 **/
public interface INoProguard {

}
