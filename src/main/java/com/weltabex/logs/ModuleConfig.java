package com.weltabex.logs;

/**
 * 최종 배포시 로그 제거를 위해 사용됨
 * 각 모듈별로 디버그 값을 설정할수 있음
 */
public class ModuleConfig {
	//global 적용
	public static final boolean DEBUG			= true;
}
