/*
 * Helpers for a Buffer whose bytes sit in a ring of Segments starting at head. readUtf8Line
 * consumes one line once the caller knows where its "\n" is. select walks the trie in Options
 * across segment boundaries to find which option the leading bytes spell, and it consumes nothing.
 */
package app.source

import app.buffer.Buffer
import app.buffer.Options
import app.buffer.Segment

object SourceUtil {
    /**
     * Lowercase hex digits, indexed by nibble value 0 to 15.
     */
    val HEX_DIGITS = byteArrayOf(
        '0'.code.toByte(),
        '1'.code.toByte(),
        '2'.code.toByte(),
        '3'.code.toByte(),
        '4'.code.toByte(),
        '5'.code.toByte(),
        '6'.code.toByte(),
        '7'.code.toByte(),
        '8'.code.toByte(),
        '9'.code.toByte(),
        'a'.code.toByte(),
        'b'.code.toByte(),
        'c'.code.toByte(),
        'd'.code.toByte(),
        'e'.code.toByte(),
        'f'.code.toByte(),
    )

    /**
     * newlineByteCount is the offset of the "\n". The text before it is returned and the line
     * ending is consumed. For "ab\r\n" the offset is 3 and byte 2 is 13, so "ab" is read and two
     * bytes are skipped.
     */
    fun readUtf8Line(buffer: Buffer, newlineByteCount: Long): String {
        // A "\r" right before the newline is dropped along with it.
        return if (newlineByteCount > 0L && buffer.getByte(newlineByteCount - 1L) == 13.toByte()) {
            val result: String = buffer.readUtf8(newlineByteCount - 1L)
            buffer.skip(2L)
            result
        } else {
            // An offset of 0 reads "" and skips only the "\n"; the > 0 test above keeps getByte
            // off index -1.
            val result: String = buffer.readUtf8(newlineByteCount)
            buffer.skip(1L)
            result
        }
    }

    /**
     * Returns the index of the longest option that matches the leading bytes, or -1 if none does.
     * When the input ends before the trie can decide, it returns -2 if selectChunked is set, and
     * otherwise the best match found so far.
     */
    fun select(buffer: Buffer, options: Options, selectChunked: Boolean): Int {
        val c: Segment? = buffer.head
        if (c == null) {
            return if (selectChunked) -2 else -1
        } else {
            var s: Segment? = c
            var data: ByteArray = c.data
            var pos: Int = c.pos
            var limit: Int = c.limit

            var triePos = 0
            var result = -1

            label64@ while (true) {
                val trie: IntArray = options.trie
                // Each node starts with two ints. The first is a length: negative for a scan of
                // that many bytes, positive for a select among that many bytes. The second is the
                // option that ends here, or -1.
                val scanOrSelect: Int = trie[triePos++]
                val newResult: Int = trie[triePos++]
                // A shorter option is kept as the fallback while a longer one is still being
                // tried.
                if (newResult != -1) {
                    result = newResult
                }

                if (s == null) {
                    // The buffer ran out before the trie did.
                    break
                }

                // A value of x that is 0 or more is the final option index; a negative value is
                // the next node's trie offset, negated.
                val x: Int
                if (scanOrSelect < 0) {
                    // Scan: several bytes in a row must all match.
                    val valueLimit: Int = triePos + -scanOrSelect

                    while (true) {
                        val byte: Int = data[pos++].toInt() and 255
                        if (byte != trie[triePos++]) {
                            return result
                        }

                        val scanComplete = triePos == valueLimit
                        if (pos == limit) {
                            // The segments form a ring, so coming back to head means the buffer is
                            // used up.
                            s = s!!.next!!
                            pos = s.pos
                            limit = s.limit
                            data = s.data
                            if (s === c) {
                                // Running out partway through a scan leaves the match undecided.
                                if (!scanComplete) {
                                    break@label64
                                }

                                s = null
                            }
                        }

                        if (scanComplete) {
                            x = trie[triePos]
                            break
                        }
                    }
                } else {
                    // Select: one byte is matched against several choices.
                    val selectByte: Int = data[pos++].toInt() and 255
                    val selectLimit: Int = triePos + scanOrSelect

                    while (true) {
                        if (triePos == selectLimit) {
                            return result
                        }

                        if (selectByte == trie[triePos]) {
                            // The child pointers sit scanOrSelect ints after the choice bytes, in
                            // the same order.
                            x = trie[triePos + scanOrSelect]
                            if (pos == limit) {
                                s = s!!.next!!
                                pos = s.pos
                                limit = s.limit
                                data = s.data
                                if (s === c) {
                                    s = null
                                }
                            }
                            break
                        }

                        ++triePos
                    }
                }

                if (x >= 0) {
                    return x
                }

                triePos = -x
            }

            return if (selectChunked) -2 else result
        }
    }
}
