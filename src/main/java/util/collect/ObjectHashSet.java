/*
 * Add-only hash set of non-null objects, using open addressing with linear probing in a
 * power-of-two table. Elements that are equal by equals are stored once. When size reaches three
 * quarters of capacity, the table doubles and every element is rehashed.
 */
package util.collect;

public final class ObjectHashSet {

   public int size;

   public int mask;

   public int threshold;

   public Object[] table;

   public ObjectHashSet() {
      // Subtraction binds before the shift: 32 - numberOfLeadingZeros(15) = 32 - 28 = 4, so
      // capacity is 16, mask is 15 and threshold is 12.
      int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
      this.mask = capacity - 1;
      this.threshold = (int) (capacity * 0.75F);
      this.table = new Object[capacity];
   }

   public final void add(Object element) {
      Object[] table = this.table;
      int mask = this.mask;
      // A null element throws from hashCode; the hash is mixed by a constant multiply and by
      // folding its upper 16 bits into the lower ones before masking.
      int hash = element.hashCode() * -1640531527;
      int index = (hash ^ hash >>> 16) & mask;
      Object existing = table[index];
      if (existing != null) {
         if (existing.equals(element)) {
            return;
         }

         // linear probing until a free slot or an equal element is found
         while (true) {
            ++index;
            index &= mask;
            existing = table[index];
            if (existing == null) {
               break;
            }

            if (existing.equals(element)) {
               return;
            }
         }
      }

      table[index] = element;
      int newSize = this.size + 1;
      this.size = newSize;
      // For example, the 12th distinct element in a 16-slot table moves the set to 32 slots with a
      // threshold of 24.
      if (newSize >= this.threshold) {
         // double the table and move every element, scanning the old table from its end
         Object[] oldTable = this.table;
         int oldIndex = oldTable.length;
         int newCapacity = oldIndex << 1;
         int newMask = newCapacity - 1;
         Object[] newTable = new Object[newCapacity];

         // The old table holds exactly newSize elements, so the backward scan finds each one and
         // stops before passing index 0.
         for (int remaining = newSize; remaining != 0; remaining--) {
            Object moved;
            do {
               oldIndex--;
               moved = oldTable[oldIndex];
            } while (moved == null);

            int movedHash = moved.hashCode() * -1640531527;
            int slot = (movedHash ^ movedHash >>> 16) & newMask;
            while (newTable[slot] != null) {
               ++slot;
               slot &= newMask;
            }

            newTable[slot] = oldTable[oldIndex];
         }

         this.mask = newMask;
         this.threshold = (int) (newCapacity * 0.75F);
         this.table = newTable;
      }
   }
}
