/*
 * Renders an input texture into an offscreen framebuffer sized to the capture size, and drives the
 * beauty effect SDK's composer nodes for a chosen level. Work that must run on the GL thread is
 * queued with runOnDrawStart or runOnDrawEnd and drained inside onDrawFrame: the start queue
 * before drawing, the end queue after drawing and before the previous framebuffer is restored. The
 * constructor queues framebuffer creation, so setCaptureSize must run before the first
 * onDrawFrame, or the framebuffer is created with width and height 0. setBeauty turns a level into
 * five composer nodes, and onDestroy queues the release of the SDK, the filter and the
 * framebuffer.
 */
package com.eltator.ui.imageedit.secondop.beauty

import android.content.Context
import android.opengl.GLES20
import com.eltator.beauty.core.BaseEffectHelper
import com.eltator.beauty.core.image.ImageEffectHelper
import com.eltator.beauty.model.ComposerNode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.LinkedList
import java.util.Queue
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil

import unnamed.TextureFrameBuffer

class BeautyHelper(context: Context?) {
    // GL相关, 渲染到纹理
    private val mGLCubeBuffer: FloatBuffer;
    /**
     * Holds TextureRotationUtil.TEXTURE_NO_ROTATION, so the input texture is sampled without
     * rotation or flipping.
     */
    private val mGLTextureBuffer: FloatBuffer;
    /**
     * Stays null until the first onDrawFrame runs the queued onSurfaceCreated, and the non-null
     * assertions below depend on that order.
     */
    private var mFrameBuffer: TextureFrameBuffer? = null;

    // 渲染输入纹理的Render
    private val mImageInputRender = GPUImageFilter();

    //  图片的宽高
    private var mImageWidth = 0;
    private var mImageHeight = 0;

    /**
     * 渲染任务队列
     */
    private val mRunOnDrawEnd: Queue<Runnable> = LinkedList()
    /**
     * Each queue is guarded by synchronizing on itself, so any thread can add tasks while the GL
     * thread drains them.
     */
    private val mRunOnDrawStart: Queue<Runnable> = LinkedList()

    // 美颜SDK接入
    private val baseEffectHelper: ImageEffectHelper;

    init {
        baseEffectHelper = ImageEffectHelper(context)
        baseEffectHelper.onEffectListener = object : BaseEffectHelper.OnEffectListener {
            override fun onEffectInitialized() {
            }
        }
        // init SDK
        baseEffectHelper.initEffectSDK()
        // The SDK is initialised and its status recovered right away on the constructing thread,
        // before any GL work is queued.
        baseEffectHelper.recoverStatus()

        // GL needs direct buffers in native byte order, with 4 bytes per float, and the position
        // is reset to 0 so GL reads from the first vertex.
        mGLCubeBuffer =
            ByteBuffer.allocateDirect(CUBE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        mGLCubeBuffer.put(CUBE).position(0)
        val textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION
        mGLTextureBuffer = ByteBuffer.allocateDirect(textureCoords.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        mGLTextureBuffer.put(textureCoords).position(0)

        // Queued rather than called here, so the filter and framebuffer are created on the thread
        // that calls onDrawFrame, where the GL context is current.
        runOnDrawStart(Runnable {
            onSurfaceCreated()
        })
    }

    companion object {
        const val SCALE_RATE = 0.25f;
        /**
         * Full-screen quad corners in the order (-1,-1), (1,-1), (-1,1), (1,1), which suits a
         * triangle strip.
         */
        val CUBE = floatArrayOf(
            -1.0f, -1.0f, 1.0f, -1.0f,
            -1.0f, 1.0f, 1.0f, 1.0f
        )
    }


    // 这里方便更换node展示
    private fun beautyNode(): String {
        return "beauty_Android_camera"
    }


    /**
     * Example with setBeauty's five nodes: "beauty_Android_camera" is added, "blush/richang" (id
     * 0x60200) moves to the front, whiten repeats the first node name and is skipped, and the
     * second "reshape_camera" is skipped, giving ["blush/richang", "beauty_Android_camera",
     * "reshape_camera"].
     */
    private fun generateComposerNodes(composes: List<ComposerNode>): Array<String> {
        val resultMap = mutableListOf<String>()
        val tempSet = hashSetOf<String>()

        /**
         * 解析list，获取node类别，通过set进行去重
         * 如果要加的效果是美妆，把新的node添加到index为0的位置
         * 如果是其他，则直接添加到末尾处
         */

        for (item in composes) {
            // Duplicates are dropped before isAhead is checked, so the first item carrying a node
            // name decides where it goes.
            if (item.node in tempSet) {
                continue
            } else {
                tempSet.add(item.node)
            }
            if (isAhead(item)) {
                // Several front-placed nodes end up in reverse input order, because each one is
                // inserted at index 0.
                resultMap.add(0, item.node)
            } else {
                resultMap.add(item.node)
            }


        }
        return resultMap.toTypedArray()

    }

    /**
     * 是否为需要放在最前面的美妆类节点
     */
    private fun isAhead(composerNode: ComposerNode): Boolean {
        // Clears the low 16 bits and compares with 0x60000, e.g. 0x60200 gives 0x60000 (true) and
        // 0x10100 gives 0x10000 (false).
        return composerNode.id and 0xffff.inv() == 0x60000
    }

    /**
     * 区别于onSurfaceCreated(GLSurfaceView的回调函数)
     */
    private
    fun onSurfaceCreated() {
        mImageInputRender.ifNeedInit();
        // The size is read once, at the first frame, and later setCaptureSize calls do not
        // recreate this framebuffer.
        mFrameBuffer = TextureFrameBuffer(mImageWidth, mImageHeight)
    }

    /**
     * 运行所有的任务
     */
    private fun runAll(queue: Queue<Runnable>) {
        // The lock is reentrant, so a task that adds to this same queue on this thread has the new
        // task run in the same pass.
        synchronized(queue) {
            while (!queue.isEmpty()) {
                queue.poll().run()
            }
        }
    }

    /**
     * 释放资源
     */
    fun onDestroy() {
        // The release runs only when a later onDrawFrame drains the end queue.
        runOnDrawEnd(Runnable {
            baseEffectHelper.destroyEffectSDK()
            mImageInputRender.destroy()
            mFrameBuffer!!.release()
        })
    }

    /**
     * 主要的渲染过程
     */
    fun onDrawFrame(textureId: Int, byteBuffer: ByteBuffer): Int {
        runAll(mRunOnDrawStart);
        // 获取当前的FrameBuffer，保存当前状态
        val frameBuffers = IntArray(1)
        // Saves the caller's framebuffer binding so it can be restored after rendering offscreen.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBuffers, 0)
        mFrameBuffer!!.bind();
        // Any area the draw leaves uncovered stays opaque red.
        GLES20.glClearColor(1.0f, 0f, 0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glViewport(0, 0, mImageWidth, mImageHeight)
        // Draws the input texture over the whole viewport, using the quad and texture coordinates
        // built in init.
        mImageInputRender.onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer)
        mFrameBuffer!!.unbind();
        // End tasks run after unbinding but before the caller's framebuffer is rebound.
        runAll(mRunOnDrawEnd)
        // 恢复之前的状态
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,frameBuffers[0]);
        // The caller gets the offscreen texture, not the input texture.
        return mFrameBuffer!!.textureId
    }

    /**
     * OpenGl任务结束时的任务队列
     */
    fun runOnDrawEnd(runnable: Runnable) {
        synchronized(mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable)
        }
    }

    /**
     * OpenGl任务开始时的任务队列
     */
    fun runOnDrawStart(runnable: Runnable) {
        synchronized(mRunOnDrawStart) {
            mRunOnDrawStart.add(runnable)
        }
    }


    // 用level的值索引beautyArray
    fun setBeauty(level: Int) {
        // Any level outside 1..5, including 0, only queues turning the effect off and leaves the
        // current nodes unchanged.
        if (1 > level || 5 < level) {
            runOnDrawStart(Runnable {
                baseEffectHelper.setEffectOn(false)
            })
            return
        }
        // setEffectOn(true)之后，重新设置的setComposeNodes需要传入新的beauty的节点
        val beautyArray = QiNiuBeautyLevel.getArrayBy(level)
        // beautyArray is ordered smooth, blush, whiten, overall reshape, face reshape; at level 3
        // that is 0.7, 0.6, 0.6, 0.5, 0.5.
        runOnDrawStart(Runnable {
            baseEffectHelper.setEffectOn(true)
            // - smooth: 磨皮
            // - blush/name: 腮红，name为腮红大类名，例如"happy"
            // - whiten:美白
            // - reshape:瘦脸影响眼睛的点集
            val beautyNode = ComposerNode(
                id = 0x10100, node = beautyNode(), key = "smooth", value = beautyArray[0]
            )
            val beautyMakeupBlusherNode = ComposerNode(
                id = 0x60200, node = "blush/richang", key = "Internal_Makeup_Blusher",
                value = beautyArray[1]
            )
            val beautyWhitenNode = ComposerNode(
                id = 0x10200, node = beautyNode(), key = "whiten", value = beautyArray[2]
            )
            // 大眼、瘦脸
            val beautyReshapeEyeNode = ComposerNode(
                id = 0x20100, node = "reshape_camera", key = "Internal_Deform_Overall", value = beautyArray[3]
            )
            val beautyReshapeFaceNode = ComposerNode(
                id = 0x20300, node = "reshape_camera", key = "Internal_Deform_Face", value = beautyArray[4]
            )
            // Five nodes go into generateComposerNodes, but only three distinct node names come
            // out of it.
            val composerNodes = listOf(
                beautyNode, beautyMakeupBlusherNode, beautyWhitenNode, beautyReshapeEyeNode, beautyReshapeFaceNode
            )

            //3: 设置美颜、美型、美妆 compose node，单次设置即可生效
            (baseEffectHelper.setComposeNodes(generateComposerNodes(composerNodes)))

            // 4: 调节参数
            //微调单个节点的强度
            composerNodes.forEach {
                // All five nodes are updated, including the two pairs that share a node name,
                // because each pair uses a different key.
                baseEffectHelper.updateComposeNode(it, true)
            }

        })
    }

    /**
     * Forwards the size to the SDK at once, not through the GL queue, and stores it for the
     * framebuffer and the viewport.
     */
    fun setCaptureSize(width: Int, height: Int) {
        baseEffectHelper.onSurfaceChanged(width, height)
        mImageWidth = width;
        mImageHeight = height;
    }

}
