/*
 * Process-wide list of weakly held listeners. Registering does not by itself keep a listener
 * alive, and notifyChanged calls each live one in order, pruning cleared entries as it goes.
 */
package cn.melrimex.mc.activity.fragment;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class Cache { 
	  private static volatile List<WeakReference<EventListener>> listenerList = new LinkedList<>();

	  public static void put(EventListener listener) {
	    // the list holds weak references, so compare the referents
	    for (WeakReference<EventListener> reference : listenerList) {
	      if (reference.get() == listener) {
	        return;
	      }
	    }
	    listenerList.add(new WeakReference<>(listener));
	  }
	  
	  public static void putOnly(EventListener listener) {
	    // Drops every earlier registration so only this listener is notified.
	    listenerList.clear();
	    listenerList.add(new WeakReference<>(listener));
	  }

	  public static void notifyChanged() {
	    if(!listenerList.isEmpty()) {
	      try {
	        for(int i = 0; i<listenerList.size(); i++) {
	          WeakReference<EventListener> reference = listenerList.get(i);
	          EventListener listener = reference.get();
	          if (listener == null) {
	            listenerList.remove(i);
	            // Stepping back after a removal keeps the next entry from being skipped. With [A,
	            // cleared, B], removing index 1 moves B there, and the loop visits index 1 again.
	            i--;
	          } else {
	            listener.onMessageChange();
	          }
	        }
	      } catch (Exception ex) {
	        throw new RuntimeException(ex.toString());
	      }
	    }
	  }
	}
