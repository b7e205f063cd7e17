package cn.uc.downloadlib.strategy;

public abstract class AbsStrategy implements IStrategy {
}
