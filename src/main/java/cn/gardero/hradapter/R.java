package cn.gardero.hradapter;

public final class R {
    private R(){}
}
