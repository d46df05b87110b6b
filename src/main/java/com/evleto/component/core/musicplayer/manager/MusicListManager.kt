/*
 * Keeps one shared playing queue as two lists of the same songs, the original order and the play
 * order, plus a current index that always points into the play order. initMusicList must run
 * first: it fills both lists and then calls randomList or normalList to build the play order from
 * the stored loop mode. Navigation and lookups move the index inside the play order and wrap at
 * both ends. Additions and deletions change both lists together and keep the index on the right
 * song, and mTotalSize is kept equal to the original list's size after each change.
 */
package com.evleto.component.core.musicplayer.manager

import com.evleto.component.core.base.bean.SongInfo
import com.evleto.general.core.log.BobbyLogUtils
import kotlin.properties.Delegates

class MusicListManager private constructor() {
    /**
     * The observer runs after every assignment, even one that keeps the same value, so each index
     * change also resets currentPlayTagIndex to 0.
     */
    private var mCurrentPlayIndex by Delegates.observable(0) { property, oldValue, newValue ->
        currentPlayTagIndex = 0
    }
    var currentPlayTagIndex = 0
    private val mMusicList: MutableList<SongInfo> by lazy {
        ArrayList<SongInfo>()
    }
    private val mPlayList: MutableList<SongInfo> by lazy {
        ArrayList<SongInfo>()
    }
    /**
     * Used as the size of both lists by every method, so callers that change the lists returned by
     * getPlayList or getOriginList leave it stale.
     */
    private var mTotalSize: Int = 0

    /**
     * 初始化歌曲列表，在播放列表的时候需要调用
     * @param list 歌曲列表
     * @param index 列表中当前播放的歌曲的索引
     */
    fun initMusicList(list: List<SongInfo>, index: Int = 0) {
        //检验参数
        if (list.size == 0) {
            // An empty list keeps the previous queue unchanged.
            return
        }
        mMusicList.clear()
        mMusicList.addAll(list)
        mTotalSize = mMusicList.size

        // An out-of-range start falls back to the first song, e.g. index 5 with 3 songs gives 0.
        mCurrentPlayIndex = if (index < 0 || index >= mTotalSize) 0 else index

        mPlayList.clear()
        mPlayList.addAll(mMusicList)

        //调整播放顺序，2为随机播放模式
        if (PlayModeManager.getLocalLoopMode() == 2) {
            randomList(true)
        } else {
            normalList(true)
        }
    }

    /**
     * 打乱列表
     * @param isInitList 是否是初始化列表的时候调用，true 默认将当前的currentIndex调整为0，原本列表中已经有数据，所以再次修复列表无效
     */
    fun randomList(isInitList: Boolean = false) {
        //当前播放索引不合法 或者总的歌曲数目不大于2
        if (mCurrentPlayIndex < 0 || mCurrentPlayIndex >= mTotalSize || mTotalSize <= 2) {
            // With two songs or fewer, nothing is shuffled, so in random mode the play order stays
            // the original order.
            return
        }
        //获取当前播放的音乐
        val currentMusic = mPlayList[mCurrentPlayIndex]
        //随机打乱列表
        mPlayList.shuffle()
        //找出当前播放的音乐的索引
        val currentIndex = mPlayList.indexOf(currentMusic)
        //初始化列表的时候，currentMusic可能是第一首，所以直接默认为0即可，不需要交换
        if (isInitList){
            // During init the index is set to 0 before the swap below, so the playing song ends up
            // first; otherwise it is swapped back to the position it already had.
            mCurrentPlayIndex = 0
        }
        //和歌单中mCurrentPlayIndex索引的歌曲调换position
        mPlayList[currentIndex] = mPlayList[mCurrentPlayIndex]
        mPlayList[mCurrentPlayIndex] = currentMusic
    }

    /**
     * 给列表重新排序
     * @param isInitList 是否是初始化列表的时候调用，true 默认将当前的currentIndex调整为0，原本列表中已经有数据，所以再次修复列表无效
     */
    fun normalList(isInitList: Boolean = false) {
        //当前播放索引不合法 或者总的歌曲数目小于2
        if (mCurrentPlayIndex < 0 || mCurrentPlayIndex >= mTotalSize || mTotalSize <= 1) {
            return
        }

        // For init, the list is rotated so the chosen song comes first, e.g. [A,B,C,D] at index 2
        // becomes [C,D,A,B] and the index becomes 0.
        if (isInitList){
            //将当前播放的索引的歌曲设置为第一首歌
            moveMusic(mCurrentPlayIndex)
            //初始化列表修改播放顺序后当前索引为0
            mCurrentPlayIndex = 0
        }else{//当做一次播放完整列表操作
            //获取当前播放的音乐
            val currentMusic = mPlayList[mCurrentPlayIndex]
            mPlayList.clear()
            mPlayList.addAll(mMusicList)
            //找出当前播放的音乐的索引
            val currentIndex = mPlayList.indexOf(currentMusic)
            //只有两首歌时，直接交换位置
            if (mTotalSize == 2){
                if (currentIndex != mCurrentPlayIndex){
                    val tempMusic = mPlayList[mCurrentPlayIndex]
                    mPlayList[currentIndex] = tempMusic
                    mPlayList[mCurrentPlayIndex] = currentMusic
                }
                return
            }
            // Rotating by the offset puts the current song back at mCurrentPlayIndex, e.g.
            // original [A,B,C,D] with C playing at 1 gives offset 1 and [B,C,D,A]; A playing at 2
            // gives offset -2 and [C,D,A,B].
            val offset = currentIndex - mCurrentPlayIndex
            //将当前播放的索引的歌曲设置为第一首歌
            moveMusic(offset)
        }
    }

    /**
     * 将制定索引的歌曲设置为第一首歌
     * @param moveIndex 需要调整的歌曲索引
     */
    private fun moveMusic(moveIndex: Int) {
        // Returns before clearing, so on a zero offset mPlayList keeps what it already holds.
        if (moveIndex == 0) return
        mPlayList.clear()
        val front: MutableList<SongInfo>
        val back: MutableList<SongInfo>
        // The new order is always built from mMusicList, not from the current play order, with
        // back placed ahead of front.
        if (moveIndex > 0) {//mMusicList拆分成2个列表
            front = mMusicList.take(moveIndex) as MutableList<SongInfo>
            back = mMusicList.drop(moveIndex) as MutableList<SongInfo>
        } else {
            back = mMusicList.takeLast(Math.abs(moveIndex)) as MutableList<SongInfo>
            front = mMusicList.dropLast(Math.abs(moveIndex)) as MutableList<SongInfo>
        }
        mPlayList.addAll(back)
        mPlayList.addAll(front)
    }


    /**
     * 删除一首歌
     */
    fun deleteMusic(
            deleteMusicInfo: SongInfo,
            onDeleteAll: (() -> Unit)? = null,
            shouldPlayNext: (() -> Unit)? = null
    ) {
        if (mTotalSize == 0) {
            onDeleteAll?.invoke()
            return
        }
        BobbyLogUtils.i("IsSameObject", "playList_${mPlayList},originList_${mMusicList}")
        // The position is read before removal because the index fix-up below compares positions in
        // the old play order.
        val index = mPlayList.indexOf(deleteMusicInfo)

        //分别从两个列表中删除数据
        if (!mMusicList.remove(deleteMusicInfo) || !mPlayList.remove(deleteMusicInfo)) {
            return
        }
        when {
            //如果删除的是当前播放的歌曲，那么播放下一首
            index == mCurrentPlayIndex -> {
                //当删除最后的歌曲时，mCurrentPlayIndex需要重新更新，因为播放下一首时，至少要播放第一首歌
                if (index == mTotalSize - 1) {
                    mCurrentPlayIndex = 0
                }
                //播放下一首
                shouldPlayNext?.invoke()
            }
            //如果删除的歌曲索引在播放列表之前，需要更正播放列表中下一首歌曲
            index < mCurrentPlayIndex -> {
                // Example: current index 3 and a song at 1 removed, so the index becomes 2 and
                // still points at the same song.
                mCurrentPlayIndex--
            }
            //如果删除的歌曲索引在播放列表之后，不需要更正播放列表中下一首歌曲
        }

        //更新两个列表容量
        mTotalSize = mMusicList.size

        //列表为空，回调onDeleteAll
        if (mTotalSize == 0) {
            onDeleteAll?.invoke()
        }
    }

    /**
     * 删除一首歌
     */
    fun deleteMusic(
            deleteIndex: Int,
            onDeleteAll: (() -> Unit)? = null,
            shouldPlayNext: (() -> Unit)? = null
    ) {
        // An out-of-range index also reaches onDeleteAll.
        if (mTotalSize == 0 || deleteIndex >= mTotalSize || deleteIndex < 0) {
            onDeleteAll?.invoke()
            return
        }
        //分别从两个列表中删除数据
        mMusicList.remove(mPlayList.removeAt(deleteIndex))
        when {
            //如果删除的是当前播放的歌曲，那么播放下一首
            deleteIndex == mCurrentPlayIndex -> {
                //当删除最后的歌曲时，mCurrentPlayIndex需要重新更新，因为播放下一首时，至少要播放第一首歌
                if (deleteIndex == mTotalSize - 1) {
                    mCurrentPlayIndex = 0
                }
                //播放下一首
                shouldPlayNext?.invoke()
            }
            //如果删除的歌曲索引在播放列表之前，需要更正播放列表中下一首歌曲
            deleteIndex < mCurrentPlayIndex -> {
                mCurrentPlayIndex--
            }
            //如果删除的歌曲索引在播放列表之后，不需要更正播放列表中下一首歌曲
        }

        //更新两个列表容量
        mTotalSize = mMusicList.size

        //列表为空，回调onDeleteAll
        if (mTotalSize == 0) {
            onDeleteAll?.invoke()
        }
    }

    /**
     * 向list中添加数据
     */
    fun addMusic(addMusic: SongInfo) {
        // New songs go to the end of both lists, even in shuffled order.
        mMusicList.add(addMusic)
        mPlayList.add(addMusic)
        //更新两个列表容量
        mTotalSize = mMusicList.size
    }

    fun getPlayList(): MutableList<SongInfo> {
        // Returns the internal list itself, not a copy.
        return mPlayList
    }

    fun getOriginList(): MutableList<SongInfo> {
        return mMusicList
    }

    /**
     * 获取下一首音乐
     * @return 下一首音乐
     */
    fun getNextMusic(): SongInfo? {
        if (mTotalSize == 0) {
            return null
        }
        if (mTotalSize == 1) {
            return mPlayList[0]
        }
        // Wraps from the last position to the first, e.g. 3 of 4 songs goes to 0; with one song
        // the index is left alone.
        if (mCurrentPlayIndex >= mTotalSize - 1) {
            mCurrentPlayIndex = 0
        } else {
            mCurrentPlayIndex++
        }
        return mPlayList[mCurrentPlayIndex]
    }

    /**
     * 获取当前音乐
     * @return 当前音乐
     */
    fun getCurrentMusic(): SongInfo? {
        if (mTotalSize == 0) {
            return null
        }
        // Relies on mCurrentPlayIndex being inside the play list.
        return mPlayList[mCurrentPlayIndex]
    }

    /**
     * 获取上一首音乐
     * @return 上一音乐
     */
    fun getPreMusic(): SongInfo? {
        if (mTotalSize == 0) {
            return null
        }
        if (mTotalSize == 1) {
            return mPlayList[0]
        }

        // Wraps from the first position to the last, e.g. 0 of 4 songs goes to 3.
        if (mCurrentPlayIndex <= 0) {
            mCurrentPlayIndex = mTotalSize - 1
        } else {
            mCurrentPlayIndex--
        }
        return mPlayList[mCurrentPlayIndex]
    }

    fun getMusic(position: Int): SongInfo? {
        if (mTotalSize == 0 || position < 0 || position >= mTotalSize) {
            return null
        }
        // The position is in original order and is mapped to the same song's play-order index, so
        // this works the same in shuffled mode.
        val nextMusic = mMusicList[position]
        mCurrentPlayIndex = mPlayList.indexOf(nextMusic)
        return mPlayList[mCurrentPlayIndex]
    }

    /**
     * 判断列表中是否包含歌曲
     */
    fun hasMusic(music: SongInfo): Boolean {
        return mPlayList.contains(music)
    }

    /**
     * 播放音乐
     * @param playMusic 播放音乐，当执行这条方法时，说明有音乐需要播放
     */
    fun playMusic(playMusic: SongInfo): SongInfo? {
        var nextMusic: SongInfo? = playMusic
        // A known song becomes current where it stands; an unknown one is added at the end and
        // becomes current there.
        if (hasMusic(playMusic)) {//当前列表中是否含有这首音乐
            mCurrentPlayIndex = mPlayList.indexOf(playMusic)
            nextMusic = getCurrentMusic()
        } else {
            addMusic(playMusic)
            //将当前音乐设置为next
            mCurrentPlayIndex = mPlayList.indexOf(playMusic)
        }
        return nextMusic
    }

    fun getCurrentPlayIndex(): Int {
        return mCurrentPlayIndex
    }

    fun getOriginListIndex(): Int {
        // Gives -1 when the queue is empty.
        return mMusicList.indexOf(getCurrentMusic())
    }

    fun getTotalSize(): Int {
        return mTotalSize
    }

    /**
     * 清空列表
     */
    fun clearList() {
        // Resetting the index also resets currentPlayTagIndex through the observer.
        mCurrentPlayIndex = 0
        mTotalSize = 0
        mMusicList.clear()
        mPlayList.clear()
    }

    companion object {
        @get:JvmName("instance")
        val instance: MusicListManager
            get() = Holder.instance

        @JvmStatic
        fun getInstance() = instance

        /**
         * The nested holder object creates the single instance when it is first used; getInstance
         * and the renamed getter expose it to Java callers.
         */
        object Holder {
            val instance = MusicListManager()
        }
    }
}
