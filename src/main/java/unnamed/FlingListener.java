package unnamed;

public interface FlingListener {   //跟踪一次飞行步骤的动作。

    //每一帧由 FlingAnimation 调用，传入本帧的偏移量
    void onFlingStep(float dx, float dy);

    //在飞行的动画停止之后调用
    void onFlingStopped();
}
