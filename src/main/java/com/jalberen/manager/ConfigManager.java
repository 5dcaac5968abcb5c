package com.jalberen.manager;

import com.jalberen.bean.ConfigBean;
import com.jalberen.db.GreenDaoManager;
import com.jalberen.db.greendao.ConfigBeanDao;
import com.jalberen.utils.DriverLogUtils;

import java.util.List;

/**
 * 配置表管理数据库
 */

public class ConfigManager {
    private static final String TAG = "ConfigManager";

    private ConfigManager() {
    }

    private static class SingletonHolder {
        private static final ConfigManager sInstance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return ConfigManager.SingletonHolder.sInstance;
    }

    /**
     * The table keeps at most one row because it is cleared before each insert. A null bean stores
     * new ConfigBean(false). On any exception the table, once its DAO was got, is reset to that same
     * default, and the error is logged.
     */
    public void updateLocalConfig(ConfigBean configBean){
        ConfigBeanDao dao = null;
        try{
            dao = GreenDaoManager.getInstance().getSession().getConfigBeanDao();
            if(configBean != null){
                if(dao != null){
                    dao.deleteAll();
                }
                dao.insertOrReplace(configBean);
            }else{
                if(dao != null){
                    dao.deleteAll();
                }
                dao.insertOrReplace(new ConfigBean(false));
            }
        }catch (Throwable e){
            if(dao != null) {
                dao.deleteAll();
                dao.insertOrReplace(new ConfigBean(false));
            }
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
    }

    /**
     * This returns the first stored row, or a fresh new ConfigBean() when the table is empty. It
     * never returns null.
     */
    public ConfigBean getLocalConfig(){
        ConfigBeanDao dao = GreenDaoManager.getInstance().getSession().getConfigBeanDao();
        if(dao != null){
            List<ConfigBean> configBeanList = dao.loadAll();
            if(dao != null && configBeanList.size() > 0){
                return configBeanList.get(0);
            }else{
                return new ConfigBean();
            }
        }else{
            return new ConfigBean();
        }
    }
}
