/*
 * Empty root type whose only member is the serialVersionUID.
 */
package com.mz.platform.base;

import java.io.Serializable;

/**
 * 所有数据Bean的基类：由Gson按字段名映射，可放入Intent传递
 */
public class BaseBean implements Serializable
{
    private static final long serialVersionUID = 1L;
}
