package com.ixvenor.sem.event

import com.ixvenor.sem.model.DefectInsertQ

/**
 *----------------------------------------------------------------
 * 功能描述：问题点添加处理通知事件
 *----------------------------------------------------------------
 */
class ProblemPointsEvent(var defectInsertQ: DefectInsertQ?)
