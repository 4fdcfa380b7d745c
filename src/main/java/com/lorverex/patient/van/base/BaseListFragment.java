/*
 * Base fragment for pull-to-refresh lists: setUpView finds the PullRecycler in a layout, registers
 * this fragment as its refresh listener and installs an adapter, a layout manager and a divider.
 * The inner adapter calls back into overridable hooks for view holders, item types and section
 * headers, and takes its item count from mDataList. Subclasses supply getViewHolder and the
 * refresh callbacks, fill mDataList, and may swap the adapter by overriding setUpAdapter.
 */
package com.lorverex.patient.van.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverex.patient.R;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.BaseViewHolder;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.PullRecycler;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.List;

/**
 * 基础列表Fragment
 * @param <T>
 */
public abstract class BaseListFragment<T> extends BaseFragment implements PullRecycler.OnRecyclerRefreshListener{

    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    /**
     * May stay null; the adapter then reports zero items.
     */
    protected List<T> mDataList; //数据源
    protected boolean isSectionHeader(int position){
        return false;
    }

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType); //每项的ViewHolder,BaseViewHolder为自定义的ViewHolder

    protected int getItemType(int position){
        return 0;
    }

    /**
     * setUpAdapter runs before setAdapter so the recycler receives the adapter it builds;
     * load-more and pull-to-refresh are both switched on here.
     */
    public void setUpView(View view){
        recycler = (PullRecycler) view.findViewById(R.id.pullrecycler);
        setUpAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(getLayoutManager());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setAdapter(adapter);
        recycler.enableLoadMore(true);
        recycler.enablePullToRefresh(true);
    }

    protected void setUpAdapter(){
        adapter = new ListAdapter();
    }

    protected ILayoutManager getLayoutManager(){ //控制获取视图的方式（水平、垂直）
        return new MyLinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration(){ //item的装饰器
        return new DividerItemDecoration(getContext(),R.drawable.list_divider);
    }

    /**
     * An inner, non-static class, so each instance is bound to its fragment and reaches mDataList
     * and the hooks through it.
     */
    public class ListAdapter extends BaseListAdapter{ //recycler的适配器

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType) { //每项的ViewHolder
            return getViewHolder(viewGroup,viewType);
        }

        @Override
        protected int getDataCount() { //数据源数量
            return mDataList!=null?mDataList.size():0;
        }

        @Override
        protected int getDataViewType(int position) { //判断是否是同一种类型视图
            return getItemType(position);
        }

        @Override
        public boolean isSectionHeader(int position) { //是否为头部
            return BaseListFragment.this.isSectionHeader(position);
        }
    }
}
