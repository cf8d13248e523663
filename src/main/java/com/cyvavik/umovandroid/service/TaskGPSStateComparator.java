package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.model.TaskGPSState;

import java.util.Comparator;

/**
 * Orders states by ascending priority value. At equal priority, states inside the radius come
 * first, and among inside states the nearer one comes first. Uses a raw Comparator, so
 * non-TaskGPSState elements fail the cast.
 */
public final class TaskGPSStateComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        TaskGPSState taskGPSState1 = (TaskGPSState) object1;
        TaskGPSState taskGPSState2 = (TaskGPSState) object2;

        //Independente do calculo de distancia, o que importa de começo é a prioridade da tarefa
        if (taskGPSState1.getTask().getPriority() == taskGPSState2.getTask().getPriority()) {
            //Se priodidades forem iguais, serao ordenadas na seguinte ordem:
            //1) Tarefas dentro do raio de execucao
            //2) Distancia em relacao ao usuario
            if (taskGPSState1.isInsideExecutionRadius() || taskGPSState2.isInsideExecutionRadius()) {
                //1) Tarefas dentro do raio de execucao
                if (!taskGPSState1.isInsideExecutionRadius() && taskGPSState2.isInsideExecutionRadius()) {
                    return 1;
                } else if (taskGPSState1.isInsideExecutionRadius() && !taskGPSState2.isInsideExecutionRadius()) {
                    return -1;
                } else {
                    //2) Distancia em relacao ao usuario
                    double distance1 = taskGPSState1.getLastCalculatedDistanceToUser();
                    double distance2 = taskGPSState2.getLastCalculatedDistanceToUser();

                    // Equal distances fall through to 0.
                    if (distance1 != distance2) {
                        if (distance1 < distance2)
                            return -1;
                        else
                            return 1;
                    }
                }
            }

            // Two states both outside the radius compare equal regardless of distance.
            // Collections.sort is stable, so they keep their input order.
            return 0;
        } else {
            // A lower priority value sorts first.
            if (taskGPSState1.getTask().getPriority() >= taskGPSState2.getTask().getPriority())
                return 1;
            else
                return -1;
        }

    }
}
