/*
 * Keeps a thread-safe, fixed-capacity list in which adding past capacity drops the oldest items
 * from the front. Every public method synchronizes on the list instance.
 */
package ralvitix;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BoundedList<E> {
   private int capacity;
   private List<E> items;

   public BoundedList(int cap) {
      this.items = new LinkedList<>();
      this.capacity = cap;
      if(cap <= 0) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Returns null instead of throwing when the index is out of range.
    */
   private E safeGet(int idx) {
      return this.items == null?null:(idx >= 0 && idx < this.items.size()?this.items.get(idx):null);
   }

   public synchronized E get(int idx) {
      return this.safeGet(idx);
   }

   /**
    * Returns at most two items, newest first. For example, after adding a, b and c it gives [c,
    * b].
    */
   public synchronized List<E> getRecent() {
      List<E> list = new ArrayList<>(2);
      int colLength = this.items.size();
      if(colLength >= 2) {
         list.add(this.safeGet(colLength - 1));
         list.add(this.safeGet(colLength - 2));
      } else if(colLength == 1) {
         list.add(this.safeGet(colLength - 1));
      }

      return list;
   }

   public synchronized void add(E item) {
      this.items.add(item);

      // With capacity 3, adding a, b, c and then d removes a, leaving b, c, d.
      while(this.items.size() > this.capacity) {
         this.items.remove(0);
      }

   }

   public synchronized E getFirst() {
      return this.items.size() <= 0?null:this.safeGet(0);
   }

   public synchronized void removeAt(int index) {
      if(this.items != null && index >= 0 && index < this.items.size()) {
         this.items.remove(index);
      }

   }

   public synchronized int size() {
      return this.items.size();
   }
}
