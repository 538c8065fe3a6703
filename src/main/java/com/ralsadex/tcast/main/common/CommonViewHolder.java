/*
 * Base holder for RecyclerView rows; subclasses keep what they need from the item view passed to
 * the superclass and implement bind to show one Bean.
 */
package com.ralsadex.tcast.main.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView.ViewHolder的封装，提供抽象方法bind(), 可将数据模型与View的显示绑定。
 * Bean是任意的自定义类型。
 *
 * @param <Bean> 自定义Bean。
 */
public abstract class CommonViewHolder<Bean> extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 显示一个Bean
     */
    public abstract void bind(Bean bean);
}
