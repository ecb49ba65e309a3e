/*
 * Sends change notifications about system databases, such as messages and the contact list, to
 * registered SystemDbEvents listeners. Registration is static and kept in one shared list, while
 * publishing goes through the singleton from getSingleInstance. Each publish method starts a new
 * thread that walks the list, so callers return at once and listeners run off the caller's thread,
 * with no ordering between separate events. Most publish methods call the generic onChange before
 * the specific callback.
 */
package cn.com.pellaro.callrecord_core.bis.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据库的数据观察者
 * 例如：短信数据库，电话本数据库
 * 
 */
public class SystemDbObservor
{
	/**
	 * Created lazily by getSingleInstance; it holds no state of its own, because the listener list
	 * is static.
	 */
	private static SystemDbObservor systemDbObservor;
    /**
     * Stays null until the first registerObserver call, so publishing before that delivers
     * nothing.
     */
    private static List<SystemDbEvents> observerList;
	private SystemDbObservor()
	{
		
	}
	
	public static SystemDbObservor getSingleInstance()
	{
		if(systemDbObservor==null)
		{
			systemDbObservor=new SystemDbObservor();
		}
		return systemDbObservor;
	}
	
	/**
	 * Ignores null listeners and any listener already present by equals, so registering twice
	 * still gives one callback per event.
	 */
	public static void registerObserver(SystemDbEvents oberver)
	{
		if(observerList==null)
		{
			observerList=new ArrayList<SystemDbObservor.SystemDbEvents>();
		}
		
		if(oberver!=null && observerList!=null && !observerList.contains(oberver))
		{
			observerList.add(oberver);
		}
	}
	
	/**
	 * Removes one listener equal to the argument; unknown or null listeners are ignored.
	 */
	public static void unRegisterObserver(SystemDbEvents oberver)
	{
		if(oberver!=null && observerList!=null && observerList.contains(oberver))
		{
			observerList.remove(oberver);
		}
	}
	
	/**
	 * 发布短信数据库信息改变事件
	 */
	public void publishMessageChangeEvent()
	{
		 // Calls only onMessageChange on each listener, with no generic onChange.
		 new Thread(){
				public void run() 
				{
				    // The try surrounds the whole loop, so an exception thrown by one listener
				    // ends delivery of this event to the listeners after it.
				    try {
				    	if(observerList!=null && observerList.size()>0)
						{
					         for(SystemDbEvents oberver : observerList)
					         {
					        	 if(oberver!=null)
					        	 {
					        		 oberver.onMessageChange();
					        	 }
					         }
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				 };  
	    }.start();
	}
	
	/**
	 * 发布短信删除事件
	 */
	public void publishMessageDeleteEvent(final List<?> s)
	{
		 new Thread(){
				public void run() 
				{
					try {
						if(observerList!=null && observerList.size()>0)
						{
					         for(SystemDbEvents oberver : observerList)
					         {
					        	 if(oberver!=null)
					        	 {
					        		 // Calls onChange with the deleted items first and then
					        		 // onMessageDelete, on the same listener, before moving to the
					        		 // next listener.
					        		 oberver.onChange(s);
					        		 oberver.onMessageDelete(s);
					        	 }
					         }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				 };  
	    }.start();
	}
	/**
	 * 发布会话删除事件
	 */
	public void publishMessageThreadDeleteEvent(final List<?> s)
	{
		 // Calls onChange and then onMessageThreadDelete on each listener, with the same list for
		 // both.
		 new Thread(){
				public void run() 
				{
					 try {
							if(observerList!=null && observerList.size()>0)
							{
						         for(SystemDbEvents oberver : observerList)
						         {
						        	 if(oberver!=null)
						        	 {
						        		 oberver.onChange(s);
						        		 oberver.onMessageThreadDelete(s);
						        	 }
						         }
							}
					 } catch (Exception e) {
						e.printStackTrace();
					}
				 };  
	    }.start();
	}
	
	/**
     * 发布新增用户列表事件
     * @param s
     */
    public void publishAddUserEvent(final List<?> s)
    {
         new Thread(){
                public void run() 
                {
                    try {
                        if(observerList!=null && observerList.size()>0)
                        {
                             for(SystemDbEvents oberver : observerList)
                             {
                                 if(oberver!=null)
                                 {
                                     oberver.onChange(s);
                                     oberver.onAddUser(s);
                                 }
                             }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                 };  
        }.start();
    }
    /**
     * 发布修该用户列表事件
     * @param updatesList
     */
    public void publishUpdateUserEvent(final List<?> updatesList) {
        new Thread(){
            public void run() 
            {
                try {
                    if(observerList!=null && observerList.size()>0)
                    {
                         for(SystemDbEvents oberver : observerList)
                         {
                             if(oberver!=null)
                             {
                                 oberver.onChange(updatesList);
                                 oberver.onUpdateUser(updatesList);
                             }
                         }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
             };  
        }.start();
    }
    /**
     * 发布删除事件列表事件
     * @param s
     */
    public void publishDeleteUserEvent(final List<?> s) {
        // Delivers onChange and then onDeleteUser, passing the list unchanged; a null list reaches
        // listeners as it is.
        new Thread(){
            public void run() 
            {
                try {
                    if(observerList!=null && observerList.size()>0)
                    {
                         for(SystemDbEvents oberver : observerList)
                         {
                             if(oberver!=null)
                             {
                                 oberver.onChange(s);
                                 oberver.onDeleteUser(s);
                             }
                         }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
             };  
        }.start();
    }
	/**
     * 对用户列表表数据库信息改变事件
     */
    public void onChangeEvent(final List<?> s)
    {
         // Delivers only the generic onChange, for user-list changes that need no specific
         // callback.
         new Thread(){
                public void run() 
                {
                    try {
                        if(observerList!=null && observerList.size()>0)
                        {
                             for(SystemDbEvents oberver : observerList)
                             {
                                 if(oberver!=null)
                                 {
                                     oberver.onChange(s);
                                 }
                             }
                         }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                 };  
        }.start();
    }
	/**
	 * Listener contract: the list arguments come unchanged from the publish call, and the wildcard
	 * leaves their element type open.
	 */
	public interface  SystemDbEvents
	{
		public void onAddUser(List<?> addList);
		
		public void onDeleteUser(List<?> deleteList);
		
		public void onUpdateUser(List<?> updatesList);
		
		public void onChange(List<?> s);
		
	    public void onMessageDelete(List<?> s);
	    
	    public void onMessageThreadDelete(List<?> s);
	    
	    public void onMessageChange();
	}
}
