/*
 * Coalesces concurrent downloads that share a key. The first start for a key issues one API
 * request through the subclass's requestFromApi; later starts for the same key only add their
 * listener to the waiting list. Each start returns an int token that stop uses to detach that
 * listener before the result arrives. When the request finishes, the shared ResultHandler removes
 * the key, notifies each remaining listener once and clears their tokens. The methods here change
 * both maps only while holding the manager's monitor.
 */
package at.talrerix.ts.infocards.internal;

import android.util.SparseArray;

import at.talrerix.ts.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InfocardConnectionsManager<RequestData, Response> {

  /**
   * Maps a createKey value to the listeners waiting on that key's single request. The entry exists
   * from the first start until the result handler removes it.
   */
  public final Map<String, List<Item>> mRunningRequests = new HashMap<String, List<Item>>();
  /**
   * Maps a token to its Item, so stop can find an item without knowing its key.
   */
  public final SparseArray<Item> mTokenLookUp = new SparseArray<Item>();

  public int TokenCounter = 0;

  /**
   * onDownloadStarted fires before any check, so a caller that joins a running request also gets
   * it. Returns -1 only if the key maps to a null list or an add reports false. Example: two
   * starts with the same key get tokens 1 and 2, but only the first triggers requestFromApi, and
   * both listeners receive the one response.
   */
  public synchronized int start(final RequestData requestData, InfocardConnectionsManagerListener<RequestData, Response> listener) {
    listener.onDownloadStarted(requestData);
    final String key = this.createKey(requestData);
    if (mRunningRequests.containsKey(key)) {
      List<Item> items = mRunningRequests.get(key);
      if (items != null) {
        Item item = new Item(this.nextToken(), requestData, listener);
        if (items.add(item)) {
          mTokenLookUp.put(item.token, item);
          return item.token;
        }
      }
      return -1;
    } else {
      List<Item> newWatchList = new ArrayList<Item>();
      final Item item = new Item(this.nextToken(), requestData, listener);
      if (newWatchList.add(item)) {
        mTokenLookUp.put(item.token, item);
        mRunningRequests.put(key, newWatchList);
        // The handler captures key and requestData from this first start. Every joined listener is
        // therefore passed the first caller's requestData, not its own.
        ResultHandler<Response> resultHandler = new ResultHandler<Response>() {
          @Override
          public void onConnectionsLoaded(Response response) {
            synchronized (InfocardConnectionsManager.this) {
              // Removing the key first means a start arriving after this point issues a fresh
              // request instead of joining a finished one.
              List<Item> items = mRunningRequests.remove(key);
              if (items != null) {
                for (Item item : items) {
                  // Each listener call is guarded separately, so one throwing listener does not
                  // stop the rest from being notified or their tokens from being cleared.
                  try {
                    item.listener.onDownloadSucceeded(requestData, response);
                  } catch (Exception e) {
                    L.error("InfoccardConnectionsManager", "onConnectionsLoaded", "onDownloadSucceeded throws exception", e);
                  }
                  // mTokenLookUp is keyed by token, so the item is found by scanning the values.
                  // The range check guards removeAt against a missing item.
                  int index = mTokenLookUp.indexOfValue(item);
                  if (-1 < index && index < mTokenLookUp.size()) {
                    mTokenLookUp.removeAt(index);
                  }
                }
              }
            }
          }

          @Override
          public void onFailure() {
            synchronized (InfocardConnectionsManager.this) {
              List<Item> items = mRunningRequests.remove(key);
              if (items != null) {
                for (Item item : items) {
                  try {
                    item.listener.onDownloadFailed(requestData);
                  } catch (Exception e) {
                    L.error("InfoccardConnectionsManager", "onFailure", "onDownloadFailed throws exception", e);
                  }
                  int index = mTokenLookUp.indexOfValue(item);
                  if (-1 < index && index < mTokenLookUp.size()) {
                    mTokenLookUp.removeAt(index);
                  }
                }
              }
            }
          }
        };

        // This runs while the monitor is held. Java monitors are re-entrant, so a subclass that
        // called the handler synchronously on the same thread would not deadlock.
        this.requestFromApi(requestData, resultHandler);

        return item.token;
      }
      return -1;
    }
  }

  public abstract void requestFromApi(RequestData requestData, ResultHandler<Response> resultHandler);

  public abstract String createKey(final RequestData requestData);

  /**
   * Wraps before overflow: after Integer.MAX_VALUE - 1, the next value is MAX_VALUE % MAX_VALUE =
   * 0, and counting then restarts at 1. This method is not synchronized itself; start calls it
   * under the monitor.
   */
  public final int nextToken() {
    this.TokenCounter = (this.TokenCounter + 1) % (Integer.MAX_VALUE);
    return this.TokenCounter;
  }

  /**
   * Detaches one listener so it is not called back. The API request is not cancelled, and the key
   * entry stays even if its list becomes empty, so a later start for that key joins the
   * still-running request. Returns false for unknown or already finished tokens.
   */
  public synchronized boolean stop(int token) {
    Item item = mTokenLookUp.get(token);
    if (item != null) {
      List<Item> items = mRunningRequests.get(createKey(item.requestData));
      if (items != null) {
        items.remove(item);
      }
      mTokenLookUp.remove(token);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Not synchronized. Returns true from the first start for the key until the result handler
   * removes it, even after every listener has been stopped.
   */
  public boolean isRequestActive(RequestData requestData) {
    return mRunningRequests.containsKey(createKey(requestData));
  }

  /**
   * Equality and hash use only the token, so List.remove in stop matches the exact registration
   * even when two items share requestData and listener.
   */
  public class Item {
    public final int token;
    public final RequestData requestData;
    public final InfocardConnectionsManagerListener<RequestData, Response> listener;

    public Item(final int token, final RequestData requestData, final InfocardConnectionsManagerListener<RequestData, Response> listener) {
      this.token = token;
      this.requestData = requestData;
      this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      } else if (o == null || Item.class != o.getClass()) {
        return false;
      } else {
        Item item = (Item) o;
        return token == item.token;
      }
    }

    @Override
    public int hashCode() {
      return token;
    }
  }
}
